/*
 * Turns amounts kept in ten-thousandths into text with at most two decimals and no trailing zeros:
 * 12000 gives "1.2", 47000 gives "4.7" and 50000 gives "5".
 */
package money

import java.text.DecimalFormat

object MoneyFormat {
    val format = DecimalFormat("0.##")

    fun formatIncome(income: Long): String = format.format(income / 10000.0)

    fun formatAmount(amount: Int): String = format.format(amount / 10000.0)
}

/*
 * Config answer that holds a single state number, zero by default.
 */
package configmodel

data class ConfigResponse(val state: Int = 0)

package data

import android.content.Context
import com.dreamlin.data_core.helper.GsonHelper
import com.velvoto.qmyzc.entity.MarketModel
import com.velvoto.qmyzc.entity.SimpleVideoBean
import com.velvoto.qmyzc.entity.VideoList
import java.io.IOException
import java.io.InputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import utils.LogUtil

object AssetDataStore {

    var marketModel: MarketModel? = null
    var videoList: VideoList? = null
    var recommendList: VideoList? = null
    var videoBean: SimpleVideoBean? = null

    fun loadAssets(context: Context) {
        // Returns at once; the fields stay null until the IO coroutine has parsed each file.
        GlobalScope.launch(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            LogUtil.log("start read:$start")
            var inputStream: InputStream? = null
            var inputStream2: InputStream? = null
            var inputStream3: InputStream? = null
            // Files are read in order, so an IOException stops the remaining reads and leaves
            // those fields as they were.
            try {
                inputStream =
                    context.applicationContext.assets.open("pigs.json")
                // Kotlin's String(ByteArray) decodes the bytes as UTF-8.
                val json = String(inputStream.readBytes())

                marketModel = GsonHelper.toEntity(json, MarketModel::class.java)

                inputStream2 =
                    context.applicationContext.assets.open("videos.json")
                val json2 = String(inputStream2.readBytes())

                videoList = GsonHelper.toEntity(json2, VideoList::class.java)

                inputStream3 =
                    context.applicationContext.assets.open("recommends.json")
                val json3 = String(inputStream3.readBytes())

                recommendList = GsonHelper.toEntity(json3, VideoList::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                // Streams are closed here whether or not parsing succeeded.
                try {
                    inputStream?.close()
                    inputStream2?.close()
                    inputStream3?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                val end = System.currentTimeMillis()
                LogUtil.log("read end:$end")
                LogUtil.log("read with:${end - start}")

            }
        }
    }
}

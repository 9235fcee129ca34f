/*
 * Reads three bundled JSON assets on a background IO coroutine and parses each one with Gson into
 * shared, process-wide fields that other code reads after loading. Each field stays null until its
 * file has been parsed. videoBean is not assigned by this loader.
 */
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
        // Launched fire-and-forget on GlobalScope, so loadAssets returns at once, and a caller
        // that reads the fields right after may still see null.
        GlobalScope.launch(Dispatchers.IO) {
            val start = System.currentTimeMillis()
            LogUtil.log("start read:$start")
            var modelStream: InputStream? = null
            var videoStream: InputStream? = null
            var recommendStream: InputStream? = null
            // The files are read in a fixed order and one IOException ends the block. For example,
            // a missing videos.json leaves videoList and recommendList null while marketModel is
            // already set.
            try {
                modelStream =
                    context.applicationContext.assets.open("pigs.json")
                val modelJson = String(modelStream.readBytes())

                marketModel = GsonHelper.toEntity(modelJson, MarketModel::class.java)

                videoStream =
                    context.applicationContext.assets.open("videos.json")
                val videoJson = String(videoStream.readBytes())

                videoList = GsonHelper.toEntity(videoJson, VideoList::class.java)

                recommendStream =
                    context.applicationContext.assets.open("recommends.json")
                val recommendJson = String(recommendStream.readBytes())

                recommendList = GsonHelper.toEntity(recommendJson, VideoList::class.java)
            } catch (e: IOException) {
                e.printStackTrace()
            } finally {
                try {
                    modelStream?.close()
                    videoStream?.close()
                    recommendStream?.close()
                } catch (e: IOException) {
                    e.printStackTrace()
                }

                // Timing is logged in finally, so the duration appears even when a read failed.
                val end = System.currentTimeMillis()
                LogUtil.log("read end:$end")
                LogUtil.log("read with:${end - start}")

            }
        }
    }
}

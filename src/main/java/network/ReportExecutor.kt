/*
 * Declares the server's HTTP calls as a Retrofit interface and builds one shared implementation on
 * first use. Token headers default to GlobalInstance.getToken(). That default is worked out at
 * each call, so the next request uses a newly saved key. Every call except reportOnline suspends.
 */
package network

import com.velvoto.qmyzc.entity.AccessKey
import com.velvoto.qmyzc.entity.CommonConfig
import com.velvoto.qmyzc.entity.FriendInfo
import com.velvoto.qmyzc.entity.InviteDataModel
import com.velvoto.qmyzc.entity.WithdrawData
import com.velvoto.qmyzc.entity.WithdrawRecord
import com.velvoto.qmyzc.global.GlobalInstance
import configmodel.ConfigResponse
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.http.GET
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Query
import util.HostConfig

interface Api {
    @GET("config")
    suspend fun config(@Query("deviceId") deviceId: String): ConfigResponse

    @POST("login")
    suspend fun login(@Query("deviceId") deviceId: String): AccessKey

    @GET("common/config")
    suspend fun commonConfig(@Header("token") token: String?): CommonConfig

    @POST("online/report")
    fun reportOnline(@Header("token") token: String? = GlobalInstance.getToken()): Call<ResponseBody>

    @GET("invite/info")
    suspend fun inviteInfo(@Header("token") token: String? = GlobalInstance.getToken()): InviteDataModel

    @GET("invite/share")
    suspend fun shareUrl(@Header("token") token: String? = GlobalInstance.getToken()): String

    @GET("invite/friends")
    suspend fun friends(@Header("token") token: String? = GlobalInstance.getToken()): FriendInfo

    @GET("withdraw/info")
    suspend fun withdrawInfo(@Header("token") token: String? = GlobalInstance.getToken()): WithdrawData

    @POST("withdraw")
    suspend fun withdraw(@Query("id") id: Int, @Header("token") token: String? = GlobalInstance.getToken()): ResponseBody

    @GET("withdraw/records")
    suspend fun withdrawRecords(@Header("token") token: String? = GlobalInstance.getToken()): List<WithdrawRecord>
}

object ReportExecutor {
    object Holder {
        /**
         * Built once, on the first api() call, so the base URL is read at that moment and later
         * changes to it are ignored. The default lock on lazy means concurrent first calls still
         * get one instance.
         */
        private val api by lazy {
            Retrofit.Builder().baseUrl(HostConfig.remoteBaseUrl())
                .addConverterFactory(GsonConverterFactory.create())
                .build().create(Api::class.java)
        }

        fun api(): Api = api
    }
}

// Stands in for the app's server (test source root only).
package stand

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Date
import java.util.UUID
import java.util.concurrent.Executors

class LocalServer private constructor(json: String) {
    private class Fail(val code: Int, message: String) : Exception(message)

    private class User(val id: String, var balance: Long, val records: MutableList<JsonElement>) {
        val token = UUID.randomUUID().toString()
        val inviteCode = id.toLong().toString(36).uppercase()
        var reports = 0
    }

    private val gson = Gson()
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    private val pool = Executors.newCachedThreadPool { Thread(it, "local-server").apply { isDaemon = true } }
    private val users = HashMap<String, User>()
    private val security = HashMap<String, MutableList<JsonObject>>()
    var data = JsonObject()
        private set
    val url = "http://127.0.0.1:${server.address.port}/"
    /** While true, every request's connection is closed unanswered, as when the network is down. */
    @Volatile var down = false

    init {
        load(json)
        server.executor = pool
        server.createContext("/") { handle(it) }
        server.start()
        System.setProperty("qmyzc.server", url)
    }

    @Synchronized
    fun load(json: String) {
        data = JsonParser.parseString(json).asJsonObject
        down = false
        users.clear()
        security.clear()
    }

    @Synchronized
    fun onlineReports(userId: String): Int = users.values.firstOrNull { it.id == userId }?.reports ?: 0

    @Synchronized
    fun securityReports(did: String): List<JsonObject> = security[did].orEmpty().toList()

    fun stop() {
        server.stop(0)
        pool.shutdown()
    }

    private fun handle(ex: HttpExchange) {
        if (down) return ex.close()
        val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
        val (code, text) = try {
            200 to synchronized(this) { gson.toJson(answer(ex, body)) }
        } catch (e: Fail) {
            e.code to e.message.orEmpty()
        }
        val bytes = text.toByteArray()
        ex.responseHeaders.add("Connection", "close")
        ex.responseHeaders.add("Content-Type", (if (code == 200) "application/json" else "text/plain") + "; charset=utf-8")
        ex.sendResponseHeaders(code, bytes.size.toLong())
        ex.responseBody.use { it.write(bytes) }
    }

    private fun answer(ex: HttpExchange, body: String): Any {
        val q = ex.requestURI.query.orEmpty().split("&").associate { it.substringBefore("=") to it.substringAfter("=", "") }
        return when ("${ex.requestMethod} ${ex.requestURI.path}") {
            "GET /config" -> mapOf("state" to if (locked(q["deviceId"].orEmpty())) 1 else 0)
            "POST /login" -> login(q["deviceId"].orEmpty())
            "GET /common/config" -> data["commonConfig"].also { if (ex.requestHeaders.containsKey("token")) user(ex) }
            "POST /online/report" -> mapOf("count" to ++user(ex).reports)
            "GET /invite/info" -> data["invite"].also { user(ex) }
            "GET /invite/share" -> data["shareBase"].asString + user(ex).inviteCode
            "GET /invite/friends" -> data["friends"].also { user(ex) }
            "GET /withdraw/info" -> mapOf("amount" to user(ex).balance, "itemList" to data["products"])
            "POST /withdraw" -> withdraw(user(ex), q["id"]?.toIntOrNull())
            "GET /withdraw/records" -> user(ex).records
            "POST /sf/rk/cs" -> JsonParser.parseString(body).asJsonObject.let { r ->
                security.getOrPut(r["did"].asString) { ArrayList() }.add(r)
                mapOf("code" to 0)
            }
            else -> throw Fail(404, "not found")
        }
    }

    private fun locked(deviceId: String) = data["lockedDevices"].asJsonArray.contains(JsonPrimitive(deviceId))

    private fun user(ex: HttpExchange): User =
        ex.requestHeaders.getFirst("token").let { t -> users.values.firstOrNull { it.token == t } }
            ?: throw Fail(401, "token invalid")

    private fun login(deviceId: String): Map<String, Any> {
        val u = users.getOrPut(deviceId) {
            User((10001 + users.size).toString(), data["balance"].asLong, data["records"].asJsonArray.toMutableList())
        }
        return mapOf(
            "token" to u.token, "userId" to u.id, "inviteCode" to u.inviteCode, "lock" to locked(deviceId),
            "adult" to data["adult"].asBoolean, "guest" to data["guest"].asBoolean, "adFree" to data["adFree"].asBoolean,
        )
    }

    private fun withdraw(u: User, id: Int?): Map<String, Long> {
        val gold = data["products"].asJsonArray.map { it.asJsonObject }.firstOrNull { it["id"].asInt == id }
            ?.get("gold")?.asLong ?: throw Fail(400, "提现档位不存在")
        if (u.balance < gold) throw Fail(400, "提现金额超过余额")
        u.balance -= gold
        u.records.add(0, JsonObject().apply {
            addProperty("amount", gold)
            addProperty("createTime", SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(Date()))
        })
        return mapOf("amount" to u.balance)
    }

    companion object {
        fun start(dataFile: File = File("stubs/server/stand/data.json")): LocalServer = LocalServer(dataFile.readText())
    }
}

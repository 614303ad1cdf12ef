// Stand-in for an outside server: AppCenter's log ingestion (https://in.appcenter.ms/logs), which
// can't be had, written from the app's uploader (feedback/AppCenterLogUploader.kt). Tests run it on
// this machine: their hosts file (src/test/hosts) puts in.appcenter.ms on loopback, and their TLS
// key store (made by keytool at build time, see pom.xml) holds its certificate.
package appcenter

import com.fasterxml.jackson.databind.JsonNode
import com.fasterxml.jackson.databind.ObjectMapper
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpsConfigurator
import com.sun.net.httpserver.HttpsServer
import java.io.Closeable
import java.net.InetAddress
import java.net.InetSocketAddress
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.zip.GZIPInputStream
import javax.net.ssl.SSLContext

/**
 * The log ingestion of one app, over HTTPS on port 443 of in.appcenter.ms with the JVM's default
 * TLS key. It accepts a log container, {"logs": [{"type": ...}, ...]}, POSTed to
 * /logs?api-version=1.0.0 with an install id and the app's secret in the install-id and app-secret
 * headers, and answers {"status": "Success"}. A missing or wrong secret or install id is refused
 * (401 Unauthorized), as is a body that is no log container (400 Bad Request).
 */
class IngestionServer(private val appSecret: String) : Closeable {

    /** The log containers accepted, oldest first. */
    val received: MutableList<JsonNode> = CopyOnWriteArrayList()

    private val mapper = ObjectMapper()

    private val server = HttpsServer.create(InetSocketAddress(InetAddress.getByName(HOST), 443), 0).apply {
        httpsConfigurator = HttpsConfigurator(SSLContext.getDefault())
        createContext("/logs") { exchange ->
            try {
                answer(exchange)
            } finally {
                exchange.close()
            }
        }
        start()
    }

    private fun answer(exchange: HttpExchange) {
        val headers = exchange.requestHeaders
        if (exchange.requestMethod != "POST" || !exchange.requestURI.query.orEmpty().equals("api-version=1.0.0", ignoreCase = true)) {
            return exchange.sendResponseHeaders(404, -1)
        }
        val installId = headers.getFirst("install-id")?.let { runCatching { UUID.fromString(it) }.getOrNull() }
        if (installId == null || headers.getFirst("app-secret") != appSecret) {
            return exchange.sendResponseHeaders(401, -1)
        }
        val body = exchange.requestBody.let { if (headers.getFirst("Content-Encoding") == "gzip") GZIPInputStream(it) else it }
        val container = runCatching { mapper.readTree(body) }.getOrNull()
        val logs = container?.get("logs")
        if (logs == null || !logs.isArray || logs.isEmpty || logs.any { !it.path("type").isTextual }) {
            return exchange.sendResponseHeaders(400, -1)
        }
        received.add(container)
        val answer = """{"status":"Success"}""".toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, answer.size.toLong())
        exchange.responseBody.write(answer)
    }

    override fun close() = server.stop(0)

    private companion object {
        const val HOST = "in.appcenter.ms"
    }
}

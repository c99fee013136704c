/*
 * Runs a loopback-only HTTP listener that serves one request per connection and passes POST bodies
 * to McpServer.handleMessage, writing back whatever string it returns as a JSON response. start
 * binds the socket and launches a daemon accept thread. That thread hands each accepted socket to
 * a cached worker pool, where handleConnection parses the request line and headers by hand,
 * dispatches on the method and closes the socket. close clears the shared volatile running flag
 * and closes the socket, which wakes the blocked accept so the loop ends, then shuts the pool
 * down.
 */
package mcp

import com.calletro.util.APLogger
import java.io.BufferedReader
import java.io.Closeable
import java.io.IOException
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.nio.charset.StandardCharsets
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

/**
 * Minimal MCP (Model Context Protocol) server over HTTP using only the Java standard library.
 *
 * Exposes a simple HTTP exchange on the loopback interface that any local MCP client or AI agent
 * can connect to:
 *   - POST    : MCP JSON-RPC requests (`initialize`, `tools/list`, `tools/call`, `ping`,
 *               `notifications/initialized`).
 *   - GET     : Convenience status endpoint.
 *   - OPTIONS : CORS preflight.
 *
 * No external server library is used — only [ServerSocket] from the Java standard library.
 * Each accepted connection is handled on a worker thread from a cached pool.
 */
class McpHttpServer(
    private val port: Int = DEFAULT_PORT,
    private val mcpServer: McpServer = McpServer(),
) : Closeable {

    /**
     * Written only inside the synchronized start and close; the accept loop receives its socket as
     * a parameter instead of reading this field.
     */
    @Volatile
    private var serverSocket: ServerSocket? = null

    private var serverThread: Thread? = null

    /**
     * Read without the lock by the accept thread and isRunning, so volatile makes the write in
     * close visible there. It is set only after bind succeeds, so a failed bind leaves the server
     * reported as stopped.
     */
    @Volatile
    private var running = false

    /**
     * A cached pool creates threads on demand and reuses idle ones, so concurrent connections get
     * workers with no fixed upper bound.
     */
    private val executor: ExecutorService = Executors.newCachedThreadPool { runnable ->
        newWorkerThread(runnable)
    }

    /** Starts listening on [port] in a background thread. No-op if already running. */
    @Synchronized
    @Throws(IOException::class)
    fun start() {
        if (running) {
            APLogger.warn(TAG, "MCP HTTP server already running on port $port")
            return
        }

        // bind throws an IOException, for example when the port is taken, and that leaves start
        // before any state is changed.
        val socket =
            ServerSocket().apply {
                // Set before bind so the port can be bound again while earlier connections linger
                // in TIME_WAIT.
                reuseAddress = true
                // Binding to the loopback address means only processes on the same machine can
                // connect.
                bind(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
            }
        serverSocket = socket
        running = true

        val thread =
            Thread(
                { acceptConnections(socket) },
                "mcp-http-accept",
            ).apply { isDaemon = true }
        thread.start()
        serverThread = thread

        APLogger.info(TAG, "MCP HTTP server started on port $port")
    }

    /** Stops the server and closes the socket. Safe to call when not running. */
    @Synchronized
    override fun close() {
        if (!running) return
        running = false
        try {
            serverSocket?.close()
        } catch (e: IOException) {
            APLogger.error(TAG, "Failed to close server socket", e)
        }
        serverSocket = null
        serverThread = null
        executor.shutdownNow()
        APLogger.info(TAG, "MCP HTTP server stopped")
    }

    val isRunning: Boolean get() = running

    private fun acceptConnections(socket: ServerSocket) {
        // Ends when close clears running or when the socket has been closed.
        while (running && !socket.isClosed) {
            val client =
                try {
                    // Blocks until a client connects. When close shuts the socket, accept throws;
                    // the error is logged only if running is still true, so a normal shutdown
                    // stays quiet.
                    socket.accept()
                } catch (se: IOException) {
                    if (running) APLogger.error(TAG, "Accept failed", se)
                    return
                }
            // From here the worker owns the socket, and handleConnection closes it.
            executor.execute { handleConnection(client) }
        }
    }

    private fun handleConnection(client: Socket) {
        // use closes the socket on every path, including early returns and exceptions, so each
        // connection carries exactly one exchange.
        client.use {
            try {
                val reader =
                    BufferedReader(
                        InputStreamReader(
                            client.getInputStream(),
                            StandardCharsets.UTF_8,
                        ),
                    )
                // A client that connects and then closes without sending anything yields null and
                // gets no response.
                val requestLine = reader.readLine() ?: return
                // For "post /mcp HTTP/1.1" this gives "POST"; an empty line gives an empty token
                // and falls to 405.
                val method = requestLine.split(" ").getOrNull(0)?.uppercase() ?: ""

                var contentLength = 0
                // Headers are read up to the blank line or end of stream. Only Content-Length is
                // kept, and a later duplicate overrides an earlier one.
                while (true) {
                    val line = reader.readLine() ?: break
                    if (line.isEmpty()) break
                    val idx = line.indexOf(':')
                    // idx > 0 skips lines with no colon or an empty header name.
                    if (idx > 0 && line.substring(0, idx).trim()
                            .equals("Content-Length", ignoreCase = true)
                    ) {
                        // A missing or non-numeric value leaves 0, which makes handlePost use an
                        // empty body.
                        contentLength = line.substring(idx + 1).trim().toIntOrNull() ?: 0
                    }
                }

                // The same reader is passed on because it may already have buffered body bytes
                // beyond the headers.
                when (method) {
                    "POST" -> handlePost(
                        output = client.getOutputStream(),
                        reader = reader,
                        contentLength = contentLength,
                    )

                    "GET" -> writeResponse(
                        output = client.getOutputStream(),
                        code = 200,
                        status = "OK",
                        body = """{"status":"x-ray MCP server is running"}""",
                    )

                    "OPTIONS" -> writeResponse(
                        output = client.getOutputStream(),
                        code = 204,
                        status = "No Content",
                        body = "",
                    )

                    else -> writeResponse(
                        output = client.getOutputStream(),
                        code = 405,
                        status = "Method Not Allowed",
                        body = invalidRequestJson("Only POST is supported"),
                    )
                }
            } catch (e: Exception) {
                // Any failure, including a failed write, is logged and swallowed, and the client
                // may receive nothing.
                APLogger.error(TAG, "Failed to handle MCP HTTP request", e)
            }
        }
    }

    private fun handlePost(
        output: OutputStream,
        reader: BufferedReader,
        contentLength: Int,
    ) {
        val body =
            if (contentLength > 0) {
                val buffer = StringBuilder()
                // Capped at 8192 chars; a smaller body gets a buffer of exactly its length.
                val chunk = CharArray(minOf(contentLength, 8192))
                // Content-Length counts UTF-8 bytes, while the reader yields chars.
                var remainingBytes = contentLength
                // Each char costs at least one byte, so a read never requests more chars than the
                // bytes still owed and cannot run past the body.
                while (remainingBytes > 0) {
                    val read =
                        reader.read(chunk, 0, minOf(chunk.size, remainingBytes))
                    // On early end of stream, whatever was read so far becomes the body.
                    if (read < 0) break
                    for (k in 0 until read) {
                        val code = chunk[k].code
                        // UTF-8 sizes: "é" counts 2, a CJK character 3, and an emoji stored as a
                        // surrogate pair 2 + 2 = 4, matching its four-byte encoding.
                        remainingBytes -= when {
                            code < 0x80 -> 1
                            code < 0x800 -> 2
                            chunk[k].isSurrogate() -> 2
                            else -> 3
                        }
                    }
                    buffer.append(chunk, 0, read)
                }
                buffer.toString()
            } else {
                ""
            }

        // null signals a notification and is answered with 202 and an empty body.
        val response = mcpServer.handleMessage(body)
        if (response == null) {
            writeResponse(output, code = 202, status = "Accepted", body = "")
            return
        }
        writeResponse(output, code = 200, status = "OK", body = response)
    }

    /**
     * Writes a minimal HTTP/1.1 response. Always sets `Connection: close` because this server
     * processes one request per connection.
     */
    private fun writeResponse(
        output: OutputStream,
        code: Int,
        status: String,
        body: String,
    ) {
        // Content-Length uses the encoded byte count, not the string length; "é" gives 2.
        val bodyBytes = body.toByteArray(StandardCharsets.UTF_8)
        val headerBuilder =
            StringBuilder()
                .append("HTTP/1.1 ").append(code).append(' ').append(status).append("\r\n")
                .append("Content-Type: application/json\r\n")
                .append("Content-Length: ").append(bodyBytes.size).append("\r\n")
                .append("Access-Control-Allow-Origin: *\r\n")
                .append("Access-Control-Allow-Methods: POST, GET, OPTIONS\r\n")
                .append("Access-Control-Allow-Headers: Content-Type\r\n")
                .append("Connection: close\r\n")
                .append("\r\n")

        output.write(headerBuilder.toString().toByteArray(StandardCharsets.UTF_8))
        // Skipped for the empty bodies of 202 and 204.
        if (bodyBytes.isNotEmpty()) output.write(bodyBytes)
        output.flush()
    }

    /**
     * -32600 is the JSON-RPC invalid-request code; the id is null because no request was parsed.
     */
    private fun invalidRequestJson(message: String): String =
        """{"jsonrpc":"2.0","error":{"code":-32600,"message":"$message"},"id":null}"""

    companion object {
        const val DEFAULT_PORT: Int = 11434

        private const val TAG = "McpHttpServer"

        /**
         * All workers share this name and are daemon threads, so they do not keep the JVM alive.
         */
        private fun newWorkerThread(runnable: Runnable): Thread =
            Thread(runnable, "mcp-http-worker").apply { isDaemon = true }
    }
}

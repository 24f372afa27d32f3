package logs

/** A server error report: the API host, the level, what failed and the environment. */
data class ErrorLogBody(
    val host: String,
    val level: String,
    val message: String,
    val env: String,
)

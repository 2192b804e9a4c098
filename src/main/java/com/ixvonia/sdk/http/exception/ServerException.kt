package com.ixvonia.sdk.http.exception

/** A result the server answered with a failure code (errCode) and its description. */
class ServerException(val errCode: String?, override val message: String?) : RuntimeException(message)

/*
 * Maps the numeric authorization code to an enum.
 */
package status

/**
 * APIキーの認証状態（code は AuthStatus.authState の値）
 */
enum class AuthorizationStatus(val code: Int) {
    NOT_AUTHORIZED(0),
    AUTHORIZED(1);

    companion object {
        /**
         * Unknown codes, such as 2 or -1, fall back to NOT_AUTHORIZED.
         */
        fun of(code: Int): AuthorizationStatus = values().firstOrNull { it.code == code } ?: NOT_AUTHORIZED
    }
}

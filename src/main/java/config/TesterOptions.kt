package config

object TesterOptions {

    /** Whether this build offers the tester options; a tester must also be logged in to use them. */
    const val TESTER_OPTIONS_AVAILABLE = true
}

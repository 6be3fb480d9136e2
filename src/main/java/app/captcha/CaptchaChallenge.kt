package app.captcha

/**
 * A small sum for the sign-in captcha: two numbers drawn from [range], joined by [operator].
 * [generate] draws a new pair, stores the expected [answer] and returns the text to show.
 */
class CaptchaChallenge {
    var range: IntRange = 1..49
    var first = -1
    var second = -1
    var operator = "+"
    var answer = -1

    fun generate(): String {
        first = range.random()
        second = range.random()
        answer = if (operator == "-") first - second else first + second
        return "$first $operator $second = ?"
    }
}

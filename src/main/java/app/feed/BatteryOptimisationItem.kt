package app.feed

/**
 * Header plank asking to exempt the app from battery optimisation, so feed work keeps running.
 */
object BatteryOptimisationItem : FeedContent()

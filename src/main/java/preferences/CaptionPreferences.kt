package preferences

/**
 * The captions language the user chose last (a BCP 47 tag), for every video that has it; null
 * while captions are off.
 */
object CaptionPreferences {
    @Volatile
    var preferredType: String? = null
}

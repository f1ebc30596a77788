package decoder

/**
 * Stand-in for the app's decoder of the strings that it keeps encoded (the server catalog in
 * repository.config.AddressCatalog). That decoding is not rebuilt here: the text comes back as
 * it is, so the encoded catalog yields no address and the app uses the addresses that its
 * settings hand in.
 */
object StringDecoder {
    fun decode(text: String): String = text
}

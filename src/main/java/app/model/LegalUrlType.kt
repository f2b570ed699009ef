/*
 * Legal page kinds; getUrl returns the display title, not an address.
 */
package app.model

enum class LegalUrlType(private val urlType: kotlin.String) {
    Privacy("Privacy Policy"),
   UserTerm("User Term"),
   FAQ("FAQ");

    fun getUrl():kotlin.String{
       return urlType
   }
}

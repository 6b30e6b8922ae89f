/*
 * Width and height pair. toString labels it Size, and DEFAULT sets both to PixelUnit.
 */
package app.core

data class Size2(

    public val width: DimensionValue,

    public val height: DimensionValue

) {


    override fun toString(): String = "Size(width=$width, height=$height)"


    companion object {


        val DEFAULT = Size2(

            width = PixelUnit,

            height = PixelUnit,

        )

    }

}

/*
 * Groups tiles, source indexes, sizes, layered index arrays and a fallback tile, all stored as
 * passed without copying. count is taken from the length of sourceIndexes, which therefore must
 * not be null.
 */
package app.core;

public final class TileSet
{
	public final Tile[] tiles;
	public final int[] sourceIndexes;
	public final int[] sizes;
	public final Tile fallbackTile;
	public final int[][][] layers;
	public final int count;

	public TileSet(int[] sourceIndexes, Tile[] tiles, int[] sizes, int[][][] layers, Tile fallbackTile)
	{
		super();
		this.sourceIndexes = sourceIndexes;
		this.tiles = tiles;
		this.layers = layers;
		this.sizes = sizes;
		this.fallbackTile = fallbackTile;
		count = this.sourceIndexes.length;
	}
}

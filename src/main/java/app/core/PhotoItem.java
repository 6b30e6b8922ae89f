/*
 * Describes one photo in a 3D scene: a mutable position, scale and revealed flag, plus a fixed
 * translation, texture id, aspect ratio and original list index. New items start at y 0 and scale
 * 0, not revealed. Equality and hashing cover every field, including the mutable ones.
 */
package app.core;

public final class PhotoItem {
    public final float aspectRatio;
    public final int originalIndex;
    public float posX;
    public float posY;
    public float posZ;
    public boolean revealed;
    public float scale;
    public final int textureId;
    public final float translateX;
    public final float translateZ;

    public PhotoItem(float posX, float posZ, float translateX, float translateZ, int textureId, int originalIndex, float aspectRatio) {
        this.posX = posX;
        this.posY = 0.0f;
        this.posZ = posZ;
        this.scale = 0.0f;
        this.translateX = translateX;
        this.translateZ = translateZ;
        this.textureId = textureId;
        this.aspectRatio = aspectRatio;
        this.originalIndex = originalIndex;
        this.revealed = false;
    }

    @Override
    public final String toString() {
        float x = this.posX;
        float y = this.posY;
        float z = this.posZ;
        float scale = this.scale;
        boolean revealed = this.revealed;
        StringBuilder sb = new StringBuilder("PhotoItem(x=");
        sb.append(x);
        sb.append(", y=");
        sb.append(y);
        sb.append(", z=");
        // The z value, the scale and the tx label go through CommonHelper.appendFloatPair; ty is
        // written as the literal 0.0.
        CommonHelper.appendFloatPair(sb, z, ", scale=", scale, ", tx=");
        sb.append(this.translateX);
        sb.append(", ty=0.0, tz=");
        sb.append(this.translateZ);
        sb.append(", textureId=");
        sb.append(this.textureId);
        sb.append(", aspectRatio=");
        sb.append(this.aspectRatio);
        sb.append(", originalIndex=");
        sb.append(this.originalIndex);
        sb.append(", isRevealed=");
        sb.append(revealed);
        sb.append(")");
        return sb.toString();
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof PhotoItem)) {
            return false;
        }
        PhotoItem photoItem = (PhotoItem) obj;
        // Float.compare treats NaN as equal to NaN and 0.0f as different from -0.0f, unlike ==.
        // This keeps equals consistent with the float hashes on those edge values.
        if (Float.compare(this.posX, photoItem.posX) != 0 || Float.compare(this.posY, photoItem.posY) != 0 || Float.compare(this.posZ, photoItem.posZ) != 0 || Float.compare(this.scale, photoItem.scale) != 0 || Float.compare(this.translateX, photoItem.translateX) != 0 || Float.compare(0.0f, 0.0f) != 0 || Float.compare(this.translateZ, photoItem.translateZ) != 0 || this.textureId != photoItem.textureId || Float.compare(this.aspectRatio, photoItem.aspectRatio) != 0 || this.originalIndex != photoItem.originalIndex || this.revealed != photoItem.revealed) {
            return false;
        }
        return true;
    }

    /**
     * Folds the fields from posX onward through CommonHelper with multiplier 31, then adds the
     * revealed flag's hash. Because the mutable fields are included, an item must not be moved,
     * rescaled or revealed while it sits in a hash-based collection.
     */
    @Override
    public final int hashCode() {
        return Boolean.hashCode(this.revealed) + CommonHelper.hashInt(this.originalIndex, CommonHelper.hashFloat(this.aspectRatio, CommonHelper.hashInt(this.textureId, CommonHelper.hashFloat(this.translateZ, CommonHelper.hashFloat(0.0f, CommonHelper.hashFloat(this.translateX, CommonHelper.hashFloat(this.scale, CommonHelper.hashFloat(this.posZ, CommonHelper.hashFloat(this.posY, Float.hashCode(this.posX) * 31, 31), 31), 31), 31), 31), 31), 31), 31), 31);
    }
}

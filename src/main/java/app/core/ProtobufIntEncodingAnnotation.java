/*
 * Implements the ProtobufField annotation interface in code, fixing the tag at construction and
 * the int encoding at DEFAULT. This lets a field descriptor carry the annotation without
 * reflection.
 */
package app.core;

import com.google.firebase.encoders.proto.Protobuf$IntEncoding;

public final class ProtobufIntEncodingAnnotation implements ProtobufField {
    public final int tag;

    public ProtobufIntEncodingAnnotation(int i) {
        this.tag = i;
    }

    @Override // java.lang.annotation.Annotation
    public final Class annotationType() {
        return ProtobufField.class;
    }

    @Override // java.lang.annotation.Annotation
    public final boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        // Only instances of this class compare equal. Another ProtobufField implementation with
        // the same tag is not equal to this one.
        if (!(obj instanceof ProtobufIntEncodingAnnotation)) {
            return false;
        }
        ProtobufIntEncodingAnnotation protobufIntEncodingAnnotation = (ProtobufIntEncodingAnnotation) obj;
        // The encoding clause compares DEFAULT with itself and is always true, so equality depends
        // only on the tag.
        return this.tag == protobufIntEncodingAnnotation.tag && Protobuf$IntEncoding.DEFAULT.equals(Protobuf$IntEncoding.DEFAULT);
    }

    @Override // java.lang.annotation.Annotation
    public final int hashCode() {
        // Mixes the tag with the hash of the fixed encoding, so equal tags always give equal
        // hashes, in line with equals.
        return (0xde0d66 ^ this.tag) + (Protobuf$IntEncoding.DEFAULT.hashCode() ^ 0x79ad669e);
    }

    @Override // java.lang.annotation.Annotation
    public final String toString() {
        return "@com.google.firebase.encoders.proto.Protobuf(tag=" + this.tag + "intEncoding=" + Protobuf$IntEncoding.DEFAULT + ")";
    }
}

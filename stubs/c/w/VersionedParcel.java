// Stand-in for androidx.versionedparcelable's VersionedParcel base (not the real library), cut down
// to what c.w.VersionedParcelParcel uses: the three method and class caches and the four field methods.
package c.w;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public abstract class VersionedParcel {
    public final ArrayMap<String, Method> readCache;
    public final ArrayMap<String, Method> writeCache;
    public final ArrayMap<String, Class> parcelizerCache;

    public VersionedParcel(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        this.readCache = readCache;
        this.writeCache = writeCache;
        this.parcelizerCache = parcelizerCache;
    }

    /** Closes the field being written: writes its size back at its start. */
    public abstract void closeField();

    /** Makes the reader or writer for a sub-parcel. */
    public abstract VersionedParcel createSubParcel();

    /** Moves the reader to the field with this id; false if it is not there. */
    public abstract boolean readField(int fieldId);

    /** Opens a field for writing. */
    public abstract void setOutputField(int fieldId);
}

// Stand-in for androidx.versionedparcelable's VersionedParcel base (not the real library), cut
// down to what c.w.b_2 uses: the three method and class caches and the four field methods.
package c.w;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public abstract class a {
    public final ArrayMap<String, Method> a_4;
    public final ArrayMap<String, Method> b;
    public final ArrayMap<String, Class> c;

    public a(ArrayMap<String, Method> readCache, ArrayMap<String, Method> writeCache, ArrayMap<String, Class> parcelizerCache) {
        this.a_4 = readCache;
        this.b = writeCache;
        this.c = parcelizerCache;
    }

    /** Closes the field being written: writes its size back at its start. */
    public abstract void a();

    /** Makes the reader or writer for a sub-parcel. */
    public abstract a b();

    /** Moves the reader to the field with this id; false if it is not there. */
    public abstract boolean h(int fieldId);

    /** Opens a field for writing. */
    public abstract void l(int fieldId);
}

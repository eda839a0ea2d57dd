/*
 * Reads and writes versioned fields in an Android Parcel, where each field begins with an int size
 * and an int id. Writing calls setOutputField to open a field, and that call first runs closeField
 * so the previous field's size is patched in. The last field needs its own closeField call.
 * Reading calls readField, which hops from header to header inside the window f to g using the
 * stored sizes. createSubParcel gives a nested reader the same parcel and caches, starting at the
 * current position.
 */
package c.w;

import android.os.Parcel;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

public class VersionedParcelParcel extends VersionedParcel {
    public final Parcel e;
    public final int f;
    public final int g;
    public final String h;
    /**
     * Maps each output field id to the parcel position where its header starts, so closeField can
     * seek back there.
     */
    public final SparseIntArray d_4;
    /**
     * Id of the output field that is open now, or -1 when none is open, which makes closeField do
     * nothing.
     */
    public int i;
    /**
     * Position of the next unread field header, which readField advances by each stored size.
     */
    public int j;
    /**
     * Id from the last header readField read, or -1 before any header has been read.
     */
    public int k;

    public VersionedParcelParcel(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(),
                new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    public VersionedParcelParcel(Parcel parcel, int startPos, int endPos, String indent,
               ArrayMap<String, Method> methods, ArrayMap<String, Method> otherMethods, ArrayMap<String, Class> classes) {
        super(methods, otherMethods, classes);
        this.d_4 = new SparseIntArray();
        this.i = -1;
        this.j = 0;
        this.k = -1;
        this.e = parcel;
        this.f = startPos;
        this.g = endPos;
        // Starting j at the window start makes the first readField read the header found there.
        this.j = startPos;
        this.h = indent;
    }

    // Writes the size of the field being written back at its start.
    @Override
    public void closeField() {
        int fieldId = this.i;
        if (fieldId >= 0) {
            int fieldStart = this.d_4.get(fieldId);
            int dataPosition = this.e.dataPosition();
            this.e.setDataPosition(fieldStart);
            // The size is counted from the header start, so it includes the 8 header bytes. A
            // field opened at 100 whose payload ends at 120 gets 20, and readField adding 20 to
            // 100 lands on the next header.
            this.e.writeInt(dataPosition - fieldStart);
            this.e.setDataPosition(dataPosition);
        }
    }

    @Override
    public VersionedParcel createSubParcel() {
        Parcel parcel = this.e;
        int dataPosition = parcel.dataPosition();
        int end = this.j;
        // While j still equals f, no field has been read, so the sub-parcel runs to the parent's
        // end. Otherwise it stops at j, the start of the field after the current one.
        if (end == this.f) {
            end = this.g;
        }
        return new VersionedParcelParcel(parcel, dataPosition, end, this.h + "  ", this.readCache, this.writeCache,
                this.parcelizerCache);
    }

    // Skips forward through the written fields until the given id is reached or passed.
    @Override
    public boolean readField(int fieldId) {
        while (true) {
            if (this.j >= this.g) {
                // With no headers left, the answer is true only if the last header read had the
                // wanted id.
                return this.k == fieldId;
            }
            int currentId = this.k;
            if (currentId == fieldId) {
                return true;
            }
            // Ids are compared as decimal strings with String.compareTo. When the current id sorts
            // after the wanted one, the search ends without reading more headers.
            if (String.valueOf(currentId).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            // After these two reads the parcel sits at this field's payload, so a match on the
            // next pass leaves it ready to read that data.
            this.e.setDataPosition(this.j);
            int size = this.e.readInt();
            this.k = this.e.readInt();
            this.j += size;
        }
    }

    @Override
    public void setOutputField(int fieldId) {
        // The previous field is closed before the new start is recorded, so each size covers only
        // its own field.
        closeField();
        this.i = fieldId;
        // The size 0 is a placeholder that closeField() fills in when the next field opens or writing ends.
        this.d_4.put(fieldId, this.e.dataPosition());
        this.e.writeInt(0);
        this.e.writeInt(fieldId);
    }
}

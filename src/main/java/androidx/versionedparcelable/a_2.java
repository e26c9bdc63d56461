/*
 * Reads and writes versioned fields straight on an Android Parcel. Each field is framed by two
 * ints: its total byte length, then its id. When writing, b opens a field with a zero length
 * placeholder and records that offset in d, and a() patches in the real length when the next field
 * opens. When reading, a(int) walks headers from offset j toward end offset g, jumping over whole
 * fields by their stored length. Value writers and readers come in pairs and must run in the same
 * order on both sides.
 */
package androidx.versionedparcelable;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.SparseIntArray;

import androidx.collection.ArrayMap;

import java.lang.reflect.Method;

class a_2 extends VersionedParcel {
    private int k;
    private final int g;
    private final String h;
    /**
     * Offset of the next header to read; it starts at the start offset and advances one field
     * length at a time.
     */
    private int j;
    private final Parcel e;
    private final int f;
    private final SparseIntArray d = new SparseIntArray();
    /**
     * Id of the field open for writing; -1 means none, so a() does nothing.
     */
    private int i = -1;

    a_2(Parcel parcel) {
        this(parcel, parcel.dataPosition(), parcel.dataSize(), "", new ArrayMap<String, Method>(), new ArrayMap<String, Method>(), new ArrayMap<String, Class>());
    }

    // Skips forward through the field headers until the requested id is reached or passed.
    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean a(int fieldId) {
        while (this.j < this.g) {
            if (this.k == fieldId) {
                return true;
            }
            // Ids compare as decimal text, so 12 sorts before 3; once the current id sorts after
            // the target, the search stops and reports the field absent.
            if (String.valueOf(this.k).compareTo(String.valueOf(fieldId)) > 0) {
                return false;
            }
            this.e.setDataPosition(this.j);
            int readInt = this.e.readInt();
            this.k = this.e.readInt();
            // The length covers the header too, so j lands on the next header: a field at 100 with
            // length 16 moves j to 116.
            this.j += readInt;
        }
        return this.k == fieldId;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void b(int fieldId) {
        // Patches the previous field's length before a new header is written.
        a();
        this.i = fieldId;
        this.d.put(fieldId, this.e.dataPosition());
        c(0);
        c(fieldId);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void c(int i) {
        this.e.writeInt(i);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public boolean d() {
        return this.e.readInt() != 0;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public byte[] e() {
        int readInt = this.e.readInt();
        // A negative length is how a(byte[]) marks null.
        if (readInt < 0) {
            return null;
        }
        byte[] bArr = new byte[readInt];
        this.e.readByteArray(bArr);
        return bArr;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected CharSequence f() {
        return TextUtils.CHAR_SEQUENCE_CREATOR.createFromParcel(this.e);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public int g() {
        return this.e.readInt();
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public <T extends Parcelable> T h() {
        return this.e.readParcelable(a_2.class.getClassLoader());
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public String i() {
        return this.e.readString();
    }

    private a_2(Parcel parcel, int i, int i2, String str, ArrayMap<String, Method> entityMap, ArrayMap<String, Method> entityMap2, ArrayMap<String, Class> entityMap3) {
        super(entityMap, entityMap2, entityMap3);
        this.k = -1;
        this.e = parcel;
        this.f = i;
        this.g = i2;
        this.j = this.f;
        this.h = str;
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected VersionedParcel b() {
        Parcel parcel = this.e;
        // After a read, j already points past the current field, so the child ends where that
        // field ends. With no read yet, j equals f and the parent's end is kept. The method caches
        // are shared with the child.
        return new a_2(parcel, parcel.dataPosition(), this.j != this.f ? this.j : this.g, this.h + "  ", this.a, this.b, this.c);
    }

    // Writes the length of the currently open field back into its header.
    @Override // androidx.versionedparcelable.VersionedParcel
    public void a() {
        int i = this.i;
        if (i >= 0) {
            int i2 = this.d.get(i);
            int dataPosition = this.e.dataPosition();
            this.e.setDataPosition(i2);
            // A placeholder at 40 with the position at 72 gives 32, which counts both header ints.
            this.e.writeInt(dataPosition - i2);
            this.e.setDataPosition(dataPosition);
        }
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(byte[] bArr) {
        if (bArr != null) {
            this.e.writeInt(bArr.length);
            this.e.writeByteArray(bArr);
            return;
        }
        this.e.writeInt(-1);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(String str) {
        this.e.writeString(str);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(Parcelable parcelable) {
        this.e.writeParcelable(parcelable, 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    public void a(boolean z) {
        this.e.writeInt(z ? 1 : 0);
    }

    @Override // androidx.versionedparcelable.VersionedParcel
    protected void a(CharSequence charSequence) {
        TextUtils.writeToParcel(charSequence, this.e, 0);
    }
}

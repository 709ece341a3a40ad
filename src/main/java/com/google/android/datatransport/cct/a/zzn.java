/*
 * Immutable value pairing a nullable network type (zzy.zzc) with a nullable mobile subtype
 * (zzy.zzb). It is built either directly through the constructor or step by step through the
 * nested zza builder, whose zza() copies both builder fields into a new zzn. Equality and hashing
 * cover both fields and treat two nulls as equal, and toString labels the fields networkType and
 * mobileSubtype.
 */
package com.google.android.datatransport.cct.a;

import androidx.annotation.Nullable;

public final class zzn extends zzy {
    @Nullable
    public final zzy.zzc zza;
    @Nullable
    public final zzy.zzb zzb;

    /**
     * Mutable builder: each overloaded zza setter stores its argument, which may be null, and
     * returns the same builder so calls can chain. A field that is never set stays null.
     */
    public static final class zza extends zzy.zza {
        public zzy.zzc zza;
        public zzy.zzb zzb;

        @Override
        public zzy.zza zza(@Nullable zzy.zzb mobileSubtype) {
            this.zzb = mobileSubtype;
            return this;
        }

        @Override
        public zzy.zza zza(@Nullable zzy.zzc networkType) {
            this.zza = networkType;
            return this;
        }

        @Override
        public zzy zza() {
            // Setter calls made after this do not affect an instance already built, because the
            // constructor receives the field values current at this moment.
            return new zzn(this.zza, this.zzb);
        }
    }

    public zzn(@Nullable zzy.zzc networkType, @Nullable zzy.zzb mobileSubtype) {
        this.zza = networkType;
        this.zzb = mobileSubtype;
    }

    @Nullable
    public zzy.zzb zzb() {
        return this.zzb;
    }

    @Nullable
    public zzy.zzc zzc() {
        return this.zza;
    }

    public String toString() {
        return new StringBuilder("NetworkConnectionInfo{networkType=").append(this.zza)
                .append(", mobileSubtype=").append(this.zzb).append("}").toString();
    }

    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (obj instanceof zzy) {
            zzy.zzc networkType = this.zza;
            // Null-safe comparison: a null network type matches only a null one, otherwise equals
            // decides. The subtype is then checked the same way, and both must match to return
            // true.
            if (networkType != null ? networkType.equals(((zzn) obj).zza) : ((zzn) obj).zza == null) {
                zzy.zzb mobileSubtype = this.zzb;
                zzy.zzb otherSubtype = ((zzn) obj).zzb;
                if (mobileSubtype != null) {
                    if (mobileSubtype.equals(otherSubtype)) {
                        return true;
                    }
                } else if (otherSubtype == null) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    public int hashCode() {
        zzy.zzc networkType = this.zza;
        int subtypeHash = 0;
        // Mixes both fields with the constant 1000003. With both fields null the result is (0 ^
        // 1000003) * 1000003, which overflows int to -721379959.
        int hashCode = ((networkType == null ? 0 : networkType.hashCode()) ^ 1000003) * 1000003;
        zzy.zzb mobileSubtype = this.zzb;
        if (mobileSubtype != null) {
            subtypeHash = mobileSubtype.hashCode();
        }
        return hashCode ^ subtypeHash;
    }
}

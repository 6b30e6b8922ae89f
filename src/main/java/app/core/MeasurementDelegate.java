/*
 * Adapts a Google measurement zzdq to the zzkk interface by forwarding alone: each method passes
 * its arguments unchanged to one delegate method and returns its result. The only state is the
 * delegate given to the constructor. The names do not always line up, so follow the call, not the
 * method name, when tracing behavior.
 */
package app.core;

import android.os.Bundle;

import com.google.android.gms.internal.measurement.zzdq;
import com.google.android.gms.measurement.internal.zzir;
import com.google.android.gms.measurement.internal.zziu;
import com.google.android.gms.measurement.internal.zzkk;

import java.util.List;
import java.util.Map;

public final class MeasurementDelegate implements zzkk {
    public final zzdq delegate;

    public MeasurementDelegate(zzdq delegate) {
        this.delegate = delegate;
    }

    @Override
    public final int zza(String str) {
        return this.delegate.zza(str);
    }

    /**
     * The long comes from the delegate's no-argument zza, not from a method named zzf.
     */
    @Override
    public final long zzf() {
        return this.delegate.zza();
    }

    /**
     * From here through zzj the delegate names lag one letter behind: zzg calls zzf, zzh calls
     * zzg, zzi calls zzh and zzj calls zzi.
     */
    @Override
    public final String zzg() {
        return this.delegate.zzf();
    }

    @Override
    public final String zzh() {
        return this.delegate.zzg();
    }

    @Override
    public final String zzi() {
        return this.delegate.zzh();
    }

    @Override
    public final String zzj() {
        return this.delegate.zzi();
    }

    @Override
    public final List zza(
            String str, String str2) {
        return this.delegate.zza(str, str2);
    }

    @Override
    public final Map zza(
            String str,
            String str2,
            boolean includeAll) {
        return this.delegate.zza(str, str2, includeAll);
    }

    @Override
    public final void zza(Bundle bundle) {
        this.delegate.zza(bundle);
    }

    @Override
    public final void zza(String str, String str2, Bundle bundle) {
        this.delegate.zza(str, str2, bundle);
    }

    @Override
    public final void zza(
            String str,
            String str2,
            Bundle bundle,
            long timestamp) {
        this.delegate.zza(str, str2, bundle, timestamp);
    }

    @Override
    public final void zza(zzir callback) {
        this.delegate.zza(callback);
    }

    @Override
    public final void zza(zziu listener) {
        this.delegate.zza(listener);
    }

    @Override
    public final void zzb(
            String str,
            String str2,
            Bundle bundle) {
        this.delegate.zzb(str, str2, bundle);
    }

    @Override
    public final void zzb(zziu listener) {
        this.delegate.zzb(listener);
    }

    @Override
    public final void zzb(String str) {
        this.delegate.zzb(str);
    }

    @Override
    public final void zzc(String str) {
        this.delegate.zzc(str);
    }

    @Override
    public final Object zza(int i) {
        return this.delegate.zza(i);
    }
}

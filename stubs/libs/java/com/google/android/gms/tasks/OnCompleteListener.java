// Stand-in for Google Play services' com.google.android.gms.tasks.OnCompleteListener (not served by any registry here).
package com.google.android.gms.tasks;

import androidx.annotation.NonNull;

public interface OnCompleteListener<T> {
    void onComplete(@NonNull Task<T> task);
}

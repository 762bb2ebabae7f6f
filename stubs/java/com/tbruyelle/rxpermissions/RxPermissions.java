/*
 * Stands in for the RxPermissions library (com.tbruyelle.rxpermissions, the RxJava 1 line), which no
 * registry serves. Only what the app calls: request(...) and ensure(...). It asks the Activity for
 * the permissions through a headless fragment and emits once whether all were granted.
 */
package com.tbruyelle.rxpermissions;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.pm.PackageManager;
import android.util.SparseArray;

import rx.Observable;
import rx.subjects.PublishSubject;

public class RxPermissions {

    private static final String TAG = "RxPermissions";
    private final Activity activity;

    public RxPermissions(Activity activity) {
        this.activity = activity;
    }

    /** Emits true once if every permission is (or gets) granted, false otherwise. */
    public Observable<Boolean> request(String... permissions) {
        boolean granted = true;
        for (String permission : permissions) {
            granted &= activity.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return Observable.just(true);
        }
        FragmentManager fm = activity.getFragmentManager();
        PermissionsFragment fragment = (PermissionsFragment) fm.findFragmentByTag(TAG);
        if (fragment == null) {
            fragment = new PermissionsFragment();
            fm.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
            fm.executePendingTransactions();
        }
        PublishSubject<Boolean> result = PublishSubject.create();
        int requestCode = fragment.subjects.size() + 1;
        fragment.subjects.put(requestCode, result);
        fragment.requestPermissions(permissions, requestCode);
        return result;
    }

    /** For compose(): each item of the source asks for the permissions again. */
    public <T> Observable.Transformer<T, Boolean> ensure(String... permissions) {
        return source -> source.flatMap(o -> request(permissions));
    }

    /** Receives the Activity's answer to the permission request. */
    public static class PermissionsFragment extends Fragment {
        /** Pending requests by request code; a code is not reused while its request is pending. */
        final SparseArray<PublishSubject<Boolean>> subjects = new SparseArray<>();

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            boolean granted = grantResults.length > 0;
            for (int result : grantResults) {
                granted &= result == PackageManager.PERMISSION_GRANTED;
            }
            PublishSubject<Boolean> subject = subjects.get(requestCode);
            if (subject != null) {
                subjects.put(requestCode, null);
                subject.onNext(granted);
                subject.onCompleted();
            }
        }
    }
}

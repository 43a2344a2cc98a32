/*
 * Routes WelcomeActivity's single check of four permissions. showContactsWithPermissionCheck
 * either runs showContacts at once, hands the activity a rationale request, or asks the system
 * under request code 0. The activity passes the answer to onRequestPermissionsResult, which
 * chooses showContacts, onContactsNeverAskAgain or onContactsDenied.
 */
package com.bm.starin.activity;

import android.support.v4.app.ActivityCompat;

import java.lang.ref.WeakReference;

import permissions.dispatcher.PermissionRequest;
import permissions.dispatcher.PermissionUtils;

final class WelcomeActivityPermissionsDispatcher {
            /**
             * Tags this request so onRequestPermissionsResult can tell its results from others.
             */
            private static final int REQUEST_SHOWCONTACTS = 0;

            private static final String[] PERMISSION_SHOWCONTACTS = new String[] {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_CONTACTS", "android.permission.CAMERA"};

            private WelcomeActivityPermissionsDispatcher() {
            }

        static void showContactsWithPermissionCheck(WelcomeActivity target) {
            if (PermissionUtils.hasSelfPermissions(target, PERMISSION_SHOWCONTACTS)) {
                target.showContacts();
            } else if (PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCONTACTS)) {
                target.showRationaleForContact(new WelcomeActivityPermissionsDispatcher.WelcomeActivityShowContactsPermissionRequest(target));
            } else {
                ActivityCompat.requestPermissions(target, PERMISSION_SHOWCONTACTS, REQUEST_SHOWCONTACTS);
            }
        }

        static void onRequestPermissionsResult(WelcomeActivity target, int requestCode, int[] grantResults) {
            if (requestCode == REQUEST_SHOWCONTACTS) {
                // The check passes only when every entry in grantResults is a grant; a denial with
                // no rationale left to show counts as never ask again.
                if (PermissionUtils.verifyPermissions(grantResults)) {
                    target.showContacts();
                } else if (!PermissionUtils.shouldShowRequestPermissionRationale(target, PERMISSION_SHOWCONTACTS)) {
                    target.onContactsNeverAskAgain();
                } else {
                    target.onContactsDenied();
                }
            }
        }

        private static final class WelcomeActivityShowContactsPermissionRequest implements PermissionRequest {
            /**
             * A weak reference means a dialog left open does not keep the activity in memory;
             * proceed and cancel do nothing once the activity is gone.
             */
            private final WeakReference<WelcomeActivity> weakTarget;

            private WelcomeActivityShowContactsPermissionRequest(WelcomeActivity target) {
                this.weakTarget = new WeakReference<WelcomeActivity>(target);
            }

            public void proceed() {
                WelcomeActivity target = this.weakTarget.get();
                if (target != null) {
                    ActivityCompat.requestPermissions(target, WelcomeActivityPermissionsDispatcher.PERMISSION_SHOWCONTACTS, WelcomeActivityPermissionsDispatcher.REQUEST_SHOWCONTACTS);
                }

            }

            public void cancel() {
                WelcomeActivity target = this.weakTarget.get();
                if (target != null) {
                    target.onContactsDenied();
                }

            }
        }
    }

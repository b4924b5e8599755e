/*
 * Singleton that maps a user's uid and a BlockType to a Firebase path through FirebasePaths. It
 * reads or listens at that path, and writes each block on both sides. BlockManager calls it with
 * the current user's uid.
 */
package app.block;

import android.util.Log;

import logging.Logger;
import app.firebase.FirebaseDb;
import app.firebase.FirebasePaths;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.firebase.database.ChildEventListener;

import kotlin.NoWhenBranchMatchedException;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class BlockedUidsStore {

    public static final BlockedUidsStore instance = new BlockedUidsStore();
    private static final String TAG = "BlcokedInfoInFirebase";

    private BlockedUidsStore() {}

    /**
     * With only two constants the default branch cannot be reached; adding a BlockType without a
     * case here throws at runtime.
     */
    private String pathFor(String currentUid, BlockType blockType) {
        switch (blockType) {
            case BLOCKED_UIDS:
                return FirebasePaths.INSTANCE.blockedUidsPath(currentUid);
            case WAS_BLOCKED_BY_UIDS:
                return FirebasePaths.INSTANCE.blockedByUidsPath(currentUid);
            default:
                throw new NoWhenBranchMatchedException();
        }
    }

    /**
     * Writes two entries: blockedUidsPath(blocker) under key blockedUid, and
     * blockedByUidsPath(blocked) under key currentUid, both with the status value. For example, A
     * blocking B with BLOCKED stores "b" at A's blocked path under B and at B's blocked-by path
     * under A. A self-block only logs and writes nothing.
     */
    public final void blockInFirebase(String currentUid, String blockedUid, BlockStatus blockStatus) {
        Intrinsics.checkNotNullParameter(currentUid, "currentUid");
        Intrinsics.checkNotNullParameter(blockedUid, "blockedUid");
        Intrinsics.checkNotNullParameter(blockStatus, "blockStatus");
        Logger.Companion.log(TAG, "Block uid in firebase: " + blockedUid);
        if (Intrinsics.areEqual(currentUid, blockedUid)) {
            Log.e(TAG, "User " + currentUid + " tried to block themselves.");
            return;
        }
        FirebasePaths paths = FirebasePaths.INSTANCE;
        FirebaseDb.INSTANCE.setValue(paths.blockedUidsPath(currentUid), blockedUid, blockStatus.getFirebaseValue());
        FirebaseDb db = FirebaseDb.INSTANCE;
        String blockedByPath = paths.blockedByUidsPath(blockedUid);
        db.setValue(blockedByPath, currentUid, blockStatus.getFirebaseValue());
    }

    /**
     * Returns the registered listener so the caller can remove it later; removal needs the same
     * uid and type to resolve the same path.
     */
    public final ChildEventListener addChildListener(String currentUid, BlockType blockType, Function0 actionAfterNewBlocking) {
        Intrinsics.checkNotNullParameter(currentUid, "currentUid");
        Intrinsics.checkNotNullParameter(blockType, "blockType");
        Intrinsics.checkNotNullParameter(actionAfterNewBlocking, "actionAfterNewBlocking");
        String path = pathFor(currentUid, blockType);
        return FirebaseDb.INSTANCE.reference(path).addChildEventListener(new ChildListener(actionAfterNewBlocking));
    }

    /**
     * Parameters are not null-checked here, unlike the other public methods.
     */
    public final void removeChildListener(String currentUid, BlockType blockType, ChildEventListener listener) {
        FirebaseDb.INSTANCE.reference(pathFor(currentUid, blockType)).removeEventListener(listener);
    }

    /**
     * One-time read; the listener receives the Task whose result BlockManager treats as a
     * DataSnapshot.
     */
    public final void readFromFirebase(String currentUid, BlockType blockType, OnCompleteListener onCompleteListener) {
        Intrinsics.checkNotNullParameter(currentUid, "currentUid");
        Intrinsics.checkNotNullParameter(blockType, "blockType");
        Intrinsics.checkNotNullParameter(onCompleteListener, "onCompleteListener");
        String path = pathFor(currentUid, blockType);
        Log.d(TAG, "Trying reading from firebase: " + path);
        FirebaseDb.INSTANCE.read(path, onCompleteListener);
    }

    /**
     * Value stored with each block entry in Firebase, telling a plain block apart from a block
     * with a report.
     */
    public enum BlockStatus {
        BLOCKED("b"),
        BLOCKED_AND_REPORTED("r");

        private final String firebaseValue;

        BlockStatus(String firebaseValue) {
            this.firebaseValue = firebaseValue;
        }

        public final String getFirebaseValue() {
            return firebaseValue;
        }
    }
}

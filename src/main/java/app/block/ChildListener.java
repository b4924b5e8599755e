/*
 * Firebase child listener that runs its callback only when a child is added; the other events and
 * cancellation are accepted and ignored.
 */
package app.block;

import com.google.firebase.database.ChildEventListener;
import com.google.firebase.database.DatabaseError;

import com.google.firebase.database.DataSnapshot;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;

public final class ChildListener implements ChildEventListener {
   final Function0 callback;

   ChildListener(Function0 callback) {
      this.callback = callback;
   }

   @Override
   public void onCancelled(DatabaseError error) {
      Intrinsics.checkNotNullParameter(error, "error");
   }

   @Override
   public void onChildChanged(DataSnapshot snapshot, String previousChildName) {
      Intrinsics.checkNotNullParameter(snapshot, "snapshot");
   }

   @Override
   public void onChildMoved(DataSnapshot snapshot, String previousChildName) {
      Intrinsics.checkNotNullParameter(snapshot, "snapshot");
   }

   /**
    * Also fires once for each existing child when the listener is first attached, not only for
    * later additions.
    */
   @Override
   public void onChildAdded(DataSnapshot snapshot, String previousChildName) {
      Intrinsics.checkNotNullParameter(snapshot, "snapshot");
      this.callback.invoke();
   }

   @Override
   public void onChildRemoved(DataSnapshot snapshot) {
      Intrinsics.checkNotNullParameter(snapshot, "snapshot");
   }
}

/*
 * Callback whose onResult receives an ItemListener, and onItem passes it one Item.
 */
package app.callbacks;

public interface ResultListener {
	interface ItemListener {
		void onItem(Item item);
	}

	void onResult(ItemListener listener);
}

package dalrerio.go;

/**
 * Callback for changes in soft keyboard visibility.
 */
interface KeyboardVisibilityEventListener {
	/**
	 * キーボードの表示状態が変化した際に呼び出されます。
	 *
	 * @param visible キーボードが表示された場合、trueが渡されます。
	 */
	void onVisibilityChanged(boolean visible);
}

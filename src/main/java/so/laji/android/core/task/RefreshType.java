/*
 * Kinds of refresh a task can be set to serve.
 */
package so.laji.android.core.task;

public enum RefreshType {
	HeaderRefresh, FooterRefresh, NormalRefresh;
}

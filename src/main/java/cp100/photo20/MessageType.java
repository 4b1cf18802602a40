/*
 * Result statuses; the code here treats only ResultOK as success.
 */
package cp100.photo20;

public enum MessageType {
	Null,
	EmptyResult,
	UnknownErrorOnServer,
	UnknownErrorOnClient,
	InsertError,
	ResultOK,
	LogError
}

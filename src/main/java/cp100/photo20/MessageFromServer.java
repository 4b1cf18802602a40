/*
 * Server reply holder: text and status, defaulting to empty and MessageType.Null.
 */
package cp100.photo20;

public class MessageFromServer  {
	public String _Message = "";
	public MessageType _Type = MessageType.Null;
}

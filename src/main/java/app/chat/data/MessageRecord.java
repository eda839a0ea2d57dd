/*
 * Holds one loaded chat message row: its type, text, time string and read flag, which defaults to
 * 0.
 */
package app.chat.data;

public class MessageRecord
{
    public String type;
    public String message;
    public String time;
    public int isRead = 0;
}

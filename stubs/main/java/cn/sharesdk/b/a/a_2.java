/*
 * Stand-in for the share library's text payload of a chat-app message (the library itself is
 * served by no registry here); a is the text.
 */
package cn.sharesdk.b.a;

import java.io.Serializable;

public class a_2 implements Serializable {
    public String a;
}

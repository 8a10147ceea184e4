package com.platform.carbon.event;

/**
 * A comment or emoji code typed in the comment dialog, for the web page.
 */
public class CommentEvent {
    private String content;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}

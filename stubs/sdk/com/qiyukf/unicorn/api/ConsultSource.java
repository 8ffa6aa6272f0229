/*
 * Stand-in for the Qiyu customer-service SDK's com.qiyukf.unicorn.api.ConsultSource (served by no
 * registry): where a customer-service conversation was opened from.
 */
package com.qiyukf.unicorn.api;

public class ConsultSource {

    /** The page or client the visitor came from */
    public final String sourceUri;
    /** The title of that page */
    public final String sourceTitle;
    /** Free text the app adds */
    public final String custom;

    public ConsultSource(String sourceUri, String sourceTitle, String custom) {
        this.sourceUri = sourceUri;
        this.sourceTitle = sourceTitle;
        this.custom = custom;
    }
}

package com.obnerel.www.entity;

import java.io.Serializable;

/**
 * A house-book or poster template. Two uses share it: the points-exchange lists of JIFenInfo,
 * filled by Gson from the server keys, and the fixed choices of SelectTemplateActivity, built by
 * hand from a name and a drawable.
 */
public class Template implements Serializable {

    /**
     * Hand-built choices only: the label and the drawable resource id of the preview.
     */
    private String name;
    /**
     * Stays 0 on Gson-built templates unless the JSON has a "path" key; 0 is never a valid
     * resource id.
     */
    private int path;

    /**
     * Server fields from here on; all null, and is_exchange 0, on hand-built choices.
     */
    private String niName;
    private String image;
    /**
     * Points needed to exchange the template, shown as text.
     */
    private String jifen;
    /**
     * A primitive int, so it reads as 0 (not exchanged) when the key is absent.
     */
    private int is_exchange;
    private String web_view_url;

    /**
     * For Gson.
     */
    public Template() {
    }

    /**
     * Hand-built choice: only name and path are set, so it counts as not exchanged.
     */
    public Template(String name, int path) {
        this.name = name;
        this.path = path;
    }

    public String getImage() {
        return image;
    }

    public int getIs_exchange() {
        return is_exchange;
    }

    public String getJifen() {
        return jifen;
    }

    public String getName() {
        return name;
    }

    public String getNiName() {
        return niName;
    }

    /**
     * A drawable resource id, not a file path.
     */
    public int getPath() {
        return path;
    }

    public String getWeb_view_url() {
        return web_view_url;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setIs_exchange(int is_exchange) {
        this.is_exchange = is_exchange;
    }

    public void setJifen(String jifen) {
        this.jifen = jifen;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setNiName(String niName) {
        this.niName = niName;
    }

    public void setPath(int path) {
        this.path = path;
    }

    public void setWeb_view_url(String web_view_url) {
        this.web_view_url = web_view_url;
    }

    @Override
    public String toString() {
        return "Template{" +
                "name='" + name + '\'' +
                ", path=" + path +
                ", niName='" + niName + '\'' +
                ", image='" + image + '\'' +
                ", jifen='" + jifen + '\'' +
                ", is_exchange=" + is_exchange +
                ", web_view_url='" + web_view_url + '\'' +
                '}';
    }
}

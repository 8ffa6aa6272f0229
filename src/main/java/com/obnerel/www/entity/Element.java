/*
 * Describes one image or text element of a picture book, mapped to JSON by Gson. Annotated fields
 * use snake-case keys, and the rest use their own field names as keys. Most accessors just store
 * and return values. setMatrix also writes matrixValues, which keeps the string form used for
 * transfer in step with the Float array; setMatrixValues does not write back the other way.
 * isSimple starts as true, so an element counts as simple until setIsSimple(false) is called or
 * the JSON says otherwise.
 */
package com.obnerel.www.entity;

import com.galvafen.library.util.date.DateTime;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

/**
 * Fields sequence, text, hint, url, matrix and isSimple have no annotation, so Gson maps them
 * under their Java names.
 */
public class Element {
    /**
     * 图文元素序列号
     */
    private String sequence;

    /**
     * 图文元素类型(1:主图【青花瓷】; 2:辅图; 3:文字; 4:艺术图【油画】;5:素描)
     */
    @SerializedName("element_type")
    private String elementType;

    /**
     * 1:传简单元素 属性包括element_type+(url)
     * 2:传复杂元素 包括属性element_type+bundle_id+text+url+matrix_values
     */
    private boolean isSimple = true;

    /**
     * 文字内容 简历(青花瓷、我的灵感等)
     */
    private String text;

    /**
     * 文字个数限制 (text charlimit)
     */
    @SerializedName("text_limit")
    private String textLimit;

    /**
     * 图文文字提示
     */
    private String hint;

    private String url;

    /**
     * 多张图片之间组成关系的唯一标记(例如:双层青花瓷组id一样)
     */
    @SerializedName("bundle_id")
    private String bundleId;

    /**
     * 图片调整矩阵的字符串形式
     */
    @SerializedName("matrix_values")
    private String matrixValues;

    /**
     * 创建图文元素的用户id(提交图文元素对应的用户id)
     */
    @SerializedName("account_id")
    private String accountId;

    /**
     * 所属图集id
     */
    @SerializedName("book_id")
    private String bookId;

    /**
     * 本地地址,用于图片识别和处理地址
     */
    @SerializedName("local_path")
    private String localPath;

    /**
     * 图片是否已上传
     */
    @SerializedName("is_uploaded")
    private boolean isUploaded;

    /**
     * 图片是否压缩
     */
    @SerializedName("is_compressed")
    private boolean isCompressed;

    /**
     * 时间
     */
    @SerializedName("create_at")
    private DateTime createAt;

    /**
     * 调整矩阵
     */
    private Float[] matrix;

    /**
     * 截取图片地址
     */
    @SerializedName("crop_path")
    private String cropPath;

    /*********************************************get()、set()********************************************/

    public String getAccountId() {
        return accountId;
    }

    public String getBookId() {
        return bookId;
    }

    public String getBundleId() {
        return bundleId;
    }

    public DateTime getCreateAt() {
        return createAt;
    }

    public String getCropPath() {
        return cropPath;
    }

    public String getElementType() {
        return elementType;
    }

    public String getHint() {
        return hint;
    }

    public String getLocalPath() {
        return localPath;
    }

    /**
     * Returns the stored array itself, so changing its entries later does not refresh
     * matrixValues.
     */
    public Float[] getMatrix() {
        return matrix;
    }

    public String getMatrixValues() {
        return matrixValues;
    }

    public String getSequence() {
        return sequence;
    }

    public String getText() {
        return text;
    }

    public String getTextLimit() {
        return textLimit;
    }

    public String getUrl() {
        return url;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public boolean isSimple() {
        return isSimple;
    }

    public boolean isUploaded() {
        return isUploaded;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setBundleId(String bundleId) {
        this.bundleId = bundleId;
    }

    public void setCreateAt(DateTime createAt) {
        this.createAt = createAt;
    }

    public void setCropPath(String cropPath) {
        this.cropPath = cropPath;
    }

    public void setElementType(String elementType) {
        this.elementType = elementType;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    /**
     * Gson fills fields directly, so these setIsX names do not affect JSON mapping.
     */
    public void setIsCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    public void setIsSimple(boolean simple) {
        isSimple = simple;
    }

    public void setIsUploaded(boolean uploaded) {
        isUploaded = uploaded;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setMatrix(Float[] matrix) {
        // matrixValues is set before matrix, using Arrays.toString. For example, Float[]{1.0f,
        // 0.5f} gives "[1.0, 0.5]", and a null array gives the four-letter string "null" rather
        // than a null field.
        this.setMatrixValues(Arrays.toString(matrix));
        this.matrix = matrix;
    }

    /**
     * Setting the string alone does not parse it back, so matrix keeps its old value. Only
     * setMatrix updates both fields.
     */
    public void setMatrixValues(String matrixValues) {
        this.matrixValues = matrixValues;
    }

    public void setSequence(String sequence) {
        this.sequence = sequence;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void setTextLimit(String textLimit) {
        this.textLimit = textLimit;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String toString() {
        // Prints matrix through Arrays.toString so the values appear instead of the array's
        // identity hash.
        return "Element{" +
                "sequence='" + sequence + '\'' +
                ", elementType='" + elementType + '\'' +
                ", isSimple=" + isSimple +
                ", text='" + text + '\'' +
                ", textLimit='" + textLimit + '\'' +
                ", hint='" + hint + '\'' +
                ", url='" + url + '\'' +
                ", bundleId='" + bundleId + '\'' +
                ", matrixValues='" + matrixValues + '\'' +
                ", accountId='" + accountId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", localPath='" + localPath + '\'' +
                ", isUploaded=" + isUploaded +
                ", isCompressed=" + isCompressed +
                ", createAt=" + createAt +
                ", matrix=" + Arrays.toString(matrix) +
                ", cropPath='" + cropPath + '\'' +
                '}';
    }
}

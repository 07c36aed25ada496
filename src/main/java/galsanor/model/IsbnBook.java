/*
 * Holds one book as a set of strings plus a growing author list. Setters store the raw values
 * under their source names, and getters return them under the form's names. getName returns the
 * title and getDesignation the long title. The three comment lines are notes, edition and physical
 * description, in that order. Extra fields 1 to 10 are ISBN-13, ISBN-10, both Dewey values, LCC
 * number, publisher text, URLs, awards, Latin title and book id.
 */
package galsanor.model;

import java.util.ArrayList;
import java.util.List;

/** A book as isbndb.com describes it, read by the ISBN search under the names of the form's fields. */
public class IsbnBook {

    /**
     * getAuthors returns this list itself, so callers add authors straight into it; there is no
     * setter, and one object's list only grows.
     */
    private final List<String> authors = new ArrayList<>();
    /**
     * Every text field starts as "", so a getter for a field the reader never set returns ""
     * rather than null; a setter given null still stores null.
     */
    private String awardsText = "";
    private String marcEncLevel = "";
    private String summary = "";
    private String isbn13 = "";
    private String deweyNormal = "";
    private String titleLatin = "";
    private String publisherId = "";
    private String deweyDecimal = "";
    private String publisherText = "";
    private String language = "";
    private String physicalDescriptionText = "";
    private String isbn10 = "";
    private String editionInfo = "";
    private String urlsText = "";
    private String lccNumber = "";
    private String publisherName = "";
    private String bookId = "";
    private String notes = "";
    private String title = "";
    private String titleLong = "";

    public List<String> getAuthors() {
        return authors;
    }

    public void setAwardsText(String awardsText) {
        this.awardsText = awardsText;
    }

    public void setMarcEncLevel(String marcEncLevel) {
        this.marcEncLevel = marcEncLevel;
    }

    public void setSummary(String summary) {
        this.summary = summary;
    }

    public void setIsbn13(String isbn13) {
        this.isbn13 = isbn13;
    }

    public void setDeweyNormal(String deweyNormal) {
        this.deweyNormal = deweyNormal;
    }

    public void setTitleLatin(String titleLatin) {
        this.titleLatin = titleLatin;
    }

    public void setPublisherId(String publisherId) {
        this.publisherId = publisherId;
    }

    public void setDeweyDecimal(String deweyDecimal) {
        this.deweyDecimal = deweyDecimal;
    }

    public void setPublisherText(String publisherText) {
        this.publisherText = publisherText;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setPhysicalDescriptionText(String physicalDescriptionText) {
        this.physicalDescriptionText = physicalDescriptionText;
    }

    public void setIsbn10(String isbn10) {
        this.isbn10 = isbn10;
    }

    public void setEditionInfo(String editionInfo) {
        this.editionInfo = editionInfo;
    }

    public void setUrlsText(String urlsText) {
        this.urlsText = urlsText;
    }

    public void setLccNumber(String lccNumber) {
        this.lccNumber = lccNumber;
    }

    public void setPublisherName(String publisherName) {
        this.publisherName = publisherName;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public void setNotes(String notes) {
        this.notes = notes;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setTitleLong(String titleLong) {
        this.titleLong = titleLong;
    }

    /**
     * The form's name is the short title, while the designation is the long one; for example
     * "Handbuch der Buchpflege" against the same title with ": Einbände, Papier und Lagerung"
     * appended.
     */
    public String getName() {
        return title;
    }

    public String getDesignation() {
        return titleLong;
    }

    public String getDescription() {
        return summary;
    }

    public String getLanguage() {
        return language;
    }

    public String getPublisher() {
        return publisherName;
    }

    public String getCommentLine1() {
        return notes;
    }

    public String getCommentLine2() {
        return editionInfo;
    }

    public String getCommentLine3() {
        return physicalDescriptionText;
    }

    /**
     * The first two extra fields are the two ISBN forms, kept as given, with no hyphens added or
     * removed here.
     */
    public String getExtraField1() {
        return isbn13;
    }

    public String getExtraField2() {
        return isbn10;
    }

    public String getExtraField3() {
        return deweyDecimal;
    }

    public String getExtraField4() {
        return deweyNormal;
    }

    public String getExtraField5() {
        return lccNumber;
    }

    public String getExtraField6() {
        return publisherText;
    }

    public String getExtraField7() {
        return urlsText;
    }

    public String getExtraField8() {
        return awardsText;
    }

    public String getExtraField9() {
        return titleLatin;
    }

    public String getExtraField10() {
        return bookId;
    }
}

package com.valletro.net;

/**
 * 
 * Interface containing information associated with communication addressing
 *
 */
public interface Contact extends Response {
	
	/**
     * Gets the code of the second password question.
     * @return the code of the second password question.
     */
    public String getQuestionCode();

    /**
     * Gets the document type of the question.
     * @return the document type of the question.
     */
    public String getDocumentType();

    /**
     * Gets the document positions to enter, comma-separated.
     * @return the document positions to enter.
     */
    public String getDocumentPositions();

    /**
     * Gets the length of the document number.
     * @return the length of the document number.
     */
    public String getDocumentLength();

    /**
     * Gets the question text.
     * @return the question text.
     */
    public String getQuestion();
}

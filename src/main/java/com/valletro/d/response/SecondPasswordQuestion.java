/*
 * Carries a second-password challenge from the first row of the response: question code, document
 * type, document positions, question text and length, each as the raw string of its cell. No
 * column count is passed, so the inherited default of 0 applies.
 */
package com.valletro.d.response;

import com.valletro.net.Contact;
import java.io.PrintStream;

final class SecondPasswordQuestion extends BaseResponse implements Contact {

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        pobjOut.println("second_pwd_question_code : " + getQuestionCode());
        pobjOut.println("doc_type : " + getDocumentType());
        pobjOut.println("doc_position: " + getDocumentPositions());
        pobjOut.println("length     : " + getDocumentLength());
        pobjOut.println("question     : " + getQuestion());
        pobjOut.println();
    }

    @Override
    public String getQuestionCode() {
        return (String) getObject(0, 0);
    }

    @Override
    public String getDocumentType() {
        return (String) getObject(0, 1);
    }

    @Override
    public String getDocumentPositions() {
        return (String) getObject(0, 2);
    }

    /**
     * The length comes from column 4, after the question in column 3.
     */
    @Override
    public String getDocumentLength() {
        return (String) getObject(0, 4);
    }

    @Override
    public String getQuestion() {
        return (String) getObject(0, 3);
    }

}

package com.valletro.d.response;

import com.valletro.net.Contact;
import java.io.PrintStream;

final class SecondPasswordQuestion extends BaseResponse implements Contact {

    @Override
    public void print(final PrintStream pobjOut) {
        if (pobjOut == null) {
            return;
        }
        pobjOut.println("second_pwd_question_code : " + getName());
        pobjOut.println("doc_type : " + getEmail());
        pobjOut.println("doc_position: " + getPhone());
        pobjOut.println("length     : " + getAddress());
        pobjOut.println("question     : " + getCountry());
        pobjOut.println();
    }

    @Override
    public String getName() {
        return (String) getObject(0, 0);
    }

    @Override
    public String getEmail() {
        return (String) getObject(0, 1);
    }

    @Override
    public String getPhone() {
        return (String) getObject(0, 2);
    }

    @Override
    public String getAddress() {
        return (String) getObject(0, 4);
    }

    @Override
    public String getCountry() {
        return (String) getObject(0, 3);
    }

}

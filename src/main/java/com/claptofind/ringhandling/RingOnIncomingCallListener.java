package com.claptofind.ringhandling;

public interface RingOnIncomingCallListener {
    void callStart();

    void callEnded();

    void successfullyFindNumber();

    void successfullyFindMsgContent();
}

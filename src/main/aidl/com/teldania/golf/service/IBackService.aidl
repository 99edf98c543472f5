package com.teldania.golf.service;

interface IBackService {
    boolean sendMessage(String message);
    void start();
    void stop();
}

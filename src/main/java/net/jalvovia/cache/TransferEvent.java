package net.jalvovia.cache;

public class TransferEvent {
}

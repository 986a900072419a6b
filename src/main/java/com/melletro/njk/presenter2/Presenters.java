package com.melletro.njk.presenter2;

public class Presenters {
}

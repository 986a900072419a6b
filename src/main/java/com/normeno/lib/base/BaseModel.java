package com.normeno.lib.base;

public class BaseModel {
}

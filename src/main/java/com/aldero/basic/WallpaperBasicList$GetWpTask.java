package com.aldero.basic;

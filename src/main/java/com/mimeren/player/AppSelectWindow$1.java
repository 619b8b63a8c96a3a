package com.mimeren.player;

 class AppSelectWindow$1{}

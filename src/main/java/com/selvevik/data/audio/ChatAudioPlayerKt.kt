package com.selvevik.data.audio

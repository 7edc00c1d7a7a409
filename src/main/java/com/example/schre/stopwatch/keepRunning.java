package com.example.schre.stopwatch;

// MainActivity's onCreate makes one of these; nothing calls a member of it.
class keepRunning {
}

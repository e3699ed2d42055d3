/*
 * Maps a single character to an AWT virtual key code through a case-sensitive switch, for code
 * that turns text into key presses. Digits give numeric keypad codes, lowercase letters give
 * letter keys, and the uppercase letters 'E', 'T' and 'D' act as control keys. Any character with
 * no case, including every other uppercase letter, gives 0.
 */
package com.lorreren.common;

import java.awt.event.KeyEvent;

public class Char2VK {

    public static int convertChar2VK(char ch) {                            
// Characters that no case matches return this 0 unchanged, so callers have to check for it before
// pressing a key.
int vk_code = 0;  //VK_UNDEFINED    
{
      switch (ch){    
				// Uppercase 'E' means Enter, not the letter, so no input ever yields VK_E except
				// lowercase 'e'.
				case 'E': vk_code = KeyEvent.VK_ENTER;    
				break;  
				case ' ':  vk_code = KeyEvent.VK_SPACE;    
				break;  
				// Digits map to keypad codes, not to the top-row VK_0 to VK_9 codes.
				case '0':  vk_code = KeyEvent.VK_NUMPAD0;    
				break;  
				case '1':  vk_code = KeyEvent.VK_NUMPAD1;    
				break;  
				case '2':  vk_code = KeyEvent.VK_NUMPAD2;    
				break;  
				case '3':  vk_code = KeyEvent.VK_NUMPAD3;    
				break;  
				case '4':  vk_code = KeyEvent.VK_NUMPAD4;    
				break;  
				case '5':  vk_code = KeyEvent.VK_NUMPAD5;    
				break;  
				case '6':  vk_code = KeyEvent.VK_NUMPAD6;    
				break;  
				case '7':  vk_code = KeyEvent.VK_NUMPAD7;    
				break;  
				case '8':  vk_code = KeyEvent.VK_NUMPAD8;    
				break;  
				case '9':  vk_code = KeyEvent.VK_NUMPAD9;    
				break;  
				// Only lowercase letters reach the letter codes: 'a' gives VK_A, while 'A' falls
				// through to 0.
				case 'a':  vk_code = KeyEvent.VK_A;    
				break;  
				case 'b':  vk_code = KeyEvent.VK_B;    
				break;  
				case 'c':  vk_code = KeyEvent.VK_C;    
				break;  
				case 'd':  vk_code = KeyEvent.VK_D;    
				break;  
				case 'e':  vk_code = KeyEvent.VK_E;    
				break;  
				case 'f':  vk_code = KeyEvent.VK_F;    
				break;  
				case 'g':  vk_code = KeyEvent.VK_G;    
				break;  
				case 'h':  vk_code = KeyEvent.VK_H;    
				break;  
				case 'i':  vk_code = KeyEvent.VK_I;    
				break;  
				case 'j':  vk_code = KeyEvent.VK_J;    
				break;  
				case 'k':  vk_code = KeyEvent.VK_K;    
				break;  
				case 'l':  vk_code = KeyEvent.VK_L;    
				break;  
				case 'm':  vk_code = KeyEvent.VK_M;    
				break;  
				case 'n':  vk_code = KeyEvent.VK_N;    
				break;  
				case 'o':  vk_code = KeyEvent.VK_O;    
				break;  
				case 'p':  vk_code = KeyEvent.VK_P;    
				break;  
				case 'q':  vk_code = KeyEvent.VK_Q;    
				break;  
				case 'r':  vk_code = KeyEvent.VK_R;    
				break;  
				case 's':  vk_code = KeyEvent.VK_S;    
				break;  
				case 't':  vk_code = KeyEvent.VK_T;    
				break;  
				case 'u':  vk_code = KeyEvent.VK_U;    
				break;  
				case 'v':  vk_code = KeyEvent.VK_V;    
				break;  
				case 'w':  vk_code = KeyEvent.VK_W;    
				break;  
				case 'x':  vk_code = KeyEvent.VK_X;    
				break;  
				case 'y':  vk_code = KeyEvent.VK_Y;    
				break;  
				case 'z':  vk_code = KeyEvent.VK_Z;    
				break;  
				case '_':  vk_code = KeyEvent.VK_UNDERSCORE;    
				break;  
				case '-':  vk_code = KeyEvent.VK_MINUS;    
				break;  
				case ',':  vk_code = KeyEvent.VK_COLON;    
				break;  
				case '+':  vk_code = KeyEvent.VK_PLUS;    
				break;  
				case '.':  vk_code = KeyEvent.VK_OPEN_BRACKET;    
				break;  
				// '.' above yields this same code, so two characters share it and a returned code
				// can't be traced back to one character.
				case '[':  vk_code = KeyEvent.VK_OPEN_BRACKET;    
				break;  
				case ']':  vk_code = KeyEvent.VK_CLOSE_BRACKET;    
				break;  
				case '(':  vk_code = KeyEvent.VK_LEFT_PARENTHESIS;    
				break;  
				case ')':  vk_code = KeyEvent.VK_RIGHT_PARENTHESIS;    
				break;  
				case ';':  vk_code = KeyEvent.VK_SEMICOLON;    
				break;  
				// This is the same code that ']' returns.
				case ':':  vk_code = KeyEvent.VK_CLOSE_BRACKET;    
				break;  
				case '<':  vk_code = KeyEvent.VK_LESS;    
				break;  
				case '>':  vk_code = KeyEvent.VK_GREATER;    
				break;  
				case '=':  vk_code = KeyEvent.VK_EQUALS;    
				break;  
				case '/':  vk_code = KeyEvent.VK_SLASH;    
				break;  
				case '@':  vk_code = KeyEvent.VK_AT;    
				break;  
				case '\'':  vk_code = KeyEvent.VK_QUOTE;    
				break;  
				case '"':  vk_code = KeyEvent.VK_QUOTEDBL;    
				break;  
				case '!':  vk_code = KeyEvent.VK_EXCLAMATION_MARK;    
				break;  
				case '\\': vk_code = KeyEvent.VK_BACK_SLASH;    
				break;  
				case '*': vk_code = KeyEvent.VK_MULTIPLY;    
				break;  
				// Uppercase 'T' means Tab.
				case 'T': vk_code = KeyEvent.VK_TAB;    
				break;  
				case '|': vk_code = KeyEvent.VK_SEPARATOR;    
				break;  
				case '^': vk_code = KeyEvent.VK_CIRCUMFLEX;    
				break;  
				case '`': vk_code = KeyEvent.VK_BACK_QUOTE;    
				break;  
				case '#': vk_code = KeyEvent.VK_NUMBER_SIGN;    
				break;  
				case '$': vk_code = KeyEvent.VK_DOLLAR;    
				break;  
				case '\ufffd': vk_code = KeyEvent.VK_EURO_SIGN;    
				break;  
				// Uppercase 'D' means Delete.
				case 'D': vk_code = KeyEvent.VK_DELETE;    
				break;  
      }
}
			// The result is a KeyEvent VK_ constant, or 0 for an unmapped character.
			return vk_code;
	}

}

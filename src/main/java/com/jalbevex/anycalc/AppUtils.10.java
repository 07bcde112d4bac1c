package com.jalbevex.anycalc;

public class AppUtils
{
    public static class StringList
    {
        String[] ia;

        public StringList()
        {

        }

        public StringList(int size)
        {
            ia = new String[size];
        }

        /**
         * Unsplittable input, including null, becomes a single item, so a null str gives one null
         * slot with capacity 1.
         */
        public StringList(String str)
        {
            String[] arr = splitByNewline(str);
            if (arr == null)
            {
                ia = new String[1];
                ia[0] = str;
            } else
            {
                ia = arr;
            }
        }

        public StringList(String[] data)
        {
            if (data != null)
            {
                ia = new String[data.length];
                copyStrings(data, ia);
            }
        }

        public void allocate(int newelems)
        {
            ia = new String[newelems];
        }

        public void release()
        {
            if (ia == null)
            {
                return;
            }

            // null each item
            for (int i = 0; i < ia.length; i++)
            {
                ia[i] = null;
            }

            ia = null; // drop the array
        }

        /**
         * A positive newelems sets the exact new size; zero or less means the old capacity plus 5,
         * e.g. 5 becomes 10.
         */
        private void grow(int newelems)
        {
            String[] newarr;

            if (newelems > 0)
            {
                newarr = new String[newelems];
            } else
            {
                int size = ia != null ? ia.length : 0;
                size += 5; // copy the old size and add 5 more
                newarr = new String[size];
            }

            // The copy must come before release(), because release nulls the old items and drops
            // the array.
            copyStrings(ia, newarr); // copy
            release(); // drop the old array
            ia = newarr; // adopt the new stuff
        }

        private int findFirstEmpty()
        {
            int retval = -1;

            if (ia == null)
            {
                return retval;
            }

            for (int i = 0; i < ia.length; i++)
            {
                if (ia[i] == null)
                {
                    retval = i;
                    break;
                }
            }

            return retval;
        }

        /**
         * Returns the first null after the last non-null item, so holes before it are never
         * reused. An all-null array gives 0, and a full array with no trailing null gives -1.
         */
        private int findLastEmpty()
        {
            int retval = -1;

            if (ia == null)
            {
                return retval;
            }

            int i = ia.length - 1;

            // find the last non null
            for (; i >= 0; i--)
            {
                if (ia[i] != null)
                {
                    break;
                }
            }

            // find the first null (after the last non null)
            for (i++; i < ia.length; i++)
            {
                if (ia[i] == null)
                {
                    retval = i;
                    break;
                }
            }

            return retval;
        }

        /**
         * Counts only non-null items from the end; index 0 is the last one. Example: {"a", null,
         * "b"} gives 2 for index 0, 0 for index 1, and -1 for index 2.
         */
        public int getIndexFromEnd(int index)
        {
            int retval = -1;

            if (ia == null)
            {
                return retval;
            }

            int i = ia.length - 1;
            int count = 0;

            for (; i >= 0; i--)
            {
                if (ia[i] != null)
                {
                    if (count == index)
                    {
                        return i;
                    } else
                    {
                        count++;
                    }
                }
            }

            return retval;
        }

        /**
         * A slot is free here if it is null or holds a zero-length string.
         */
        private int findFirstEmptyOrBlank()
        {
            int retval = -1;

            if (ia == null)
            {
                return retval;
            }

            for (int i = 0; i < ia.length; i++)
            {
                // check for zero length string is set
                if (ia[i] != null && ia[i].length() == 0)
                {
                    retval = i;
                    break;
                }

                // check for nulls as well
                if (ia[i] == null)
                {
                    retval = i;
                    break;
                }
            }

            return retval;
        }

        /**
         * Capacity counts null slots too; use countNonNull for the number of items.
         */
        public int capacity()
        {
            if (ia == null)
            {
                return 0;
            }
            return ia.length;
        }

        public boolean contains(String value)
        {
            if (value != null && ia != null)
            {
                for (int i = 0; i < ia.length; i++)
                {
                    if (ia[i] != null && ia[i].equals(value))
                    {
                        return true;
                    }
                }
            }
            return false;
        }

        public boolean addUnique(String value)
        {
            if (contains(value))
            {
                return false;
            }
            return add(value);
        }

        /**
         * Always grows the array by exactly one, keeping any null slots in place. The index must
         * not exceed the current capacity; an index equal to it appends. Example: {"a","b"} with
         * insertAt(1,"x") gives {"a","x","b"}.
         */
        public boolean insertAt(int index, String value)
        {
            if (value == null)
                return false;
            if (index < 0)
                return false;

            countNonNull();
            String[] newarr = new String[ia.length + 1];
            int nix = 0;
            for (int i = 0; i < ia.length; i++)
            {
                // leave a gap at the insert position
                if (i == index)
                {
                    nix++;
                }
                newarr[nix] = ia[i];
                nix++;
            }
            newarr[index] = value;
            ia = newarr;
            return true;
        }

        // join the non empty items with new lines
        public String toText()
        {
            if (ia == null)
            {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < ia.length; i++)
            {
                if (AppUtils.notEmpty(ia[i]))
                {
                    if (i > 0)
                    {
                        builder.append('\n');
                    }
                    builder.append(ia[i]);
                }
            }
            return builder.toString();
        }

        /**
         * The slot is nulled and the array is then rebuilt through toNonNullArray, so items after
         * it move down and old indices are stale.
         */
        public boolean removeAt(int index)
        {
            if (index < 0)
                return false;
            if (ia == null)
                return false;
            if (index >= ia.length)
                return false;
            if (ia[index] == null)
                return false;

            ia[index] = null;
            ia = toNonNullArray();
            return true;
        }

        /**
         * Removes every equal item, not just the first, then rebuilds the array like removeAt.
         */
        public boolean remove(String value)
        {
            if (value != null && ia != null)
            {
                int removed = 0;
                for (int i = 0; i < ia.length; i++)
                {
                    if (ia[i] != null && ia[i].equals(value))
                    {
                        ia[i] = null;
                        removed++;
                    }
                }
                if (removed > 0)
                {
                    ia = toNonNullArray();
                    return true;
                }
                return false;
            }
            return false;
        }

        public int longestLength()
        {
            if (ia == null)
            {
                return 0;
            }
            int longest = 0;
            for (int i = 0; i < ia.length; i++)
            {
                if (ia[i] != null)
                {
                    int len = ia[i].length();
                    if (len > longest)
                    {
                        longest = len;
                    }
                }
            }
            return longest;
        }

        /**
         * Ties keep the first index. An empty or all-null list gives 0, the same as a list whose
         * longest item is at 0.
         */
        public int longestIndex()
        {
            if (ia == null)
            {
                return 0;
            }
            int index = 0;
            int longest = 0;
            for (int i = 0; i < ia.length; i++)
            {
                if (ia[i] != null)
                {
                    int len = ia[i].length();
                    if (len > longest)
                    {
                        index = i;
                        longest = len;
                    }
                }
            }
            return index;
        }

        public String getLongest()
        {
            return get(longestIndex());
        }

        public int countNonBlank()
        {
            int retval = 0;

            if (ia == null)
            {
                return retval;
            }

            for (int i = 0; i < ia.length; i++)
            {
                if (ia[i] != null && ia[i].length() > 0)
                {
                    retval++;
                }

                if (ia == null)
                {
                    return 0;
                }

            }
            return retval;
        }

        public void compact()
        {
            ia = AppUtils.nonNullStrings(ia);
        }

        public String[] toNonNullArray()
        {
            return AppUtils.nonNullStrings(ia);
        }

        public String[] toReversedArray()
        {
            return AppUtils.reverseNonNull(ia);
        }

        public int countNonNull()
        {
            int retval = 0;

            if (ia == null)
            {
                return retval;
            }

            for (int i = 0; i < ia.length; i++)
            {
                if (ia[i] != null)
                {
                    retval++;
                }

                if (ia == null)
                {
                    return 0;
                }
            }

            return retval;
        }

        public int nonNullSize()
        {
            return countNonNull();
        }

        /**
         * A value that splits into lines goes through addAll, which also drops existing null
         * holes, so indices can shift. Any other value, null included, fills the first null slot,
         * and null still returns true.
         */
        public boolean add(String nuValue)
        {
            String[] arr = splitByNewline(nuValue);
            // split string into elements at new lines
            if (arr != null)
            {
                return addAll(arr);
            }

            // dont use grow to add the first elem
            // kind of a hack, but it begins and populates
            // ia for the first time around
            if (ia == null)
            {
                ia = new String[5];
            }

            // A full array grows by 5 before the search, so findFirstEmpty only fails if null
            // holes make the count miss.
            if (ia.length <= countNonNull())
            {
                grow(0);
            }

            // find the first empty slot and set it
            int index = findFirstEmpty();
            if (index == -1)
            {
                return false;
            } else
            {
                ia[index] = nuValue;
                return true;
            }
        }

        /**
         * Appends after the last filled slot instead of reusing earlier holes. A null value is
         * refused.
         */
        public boolean addIfEmpty(String nuValue)
        {
            // nothing to add?
            if (nuValue == null)
            {
                return false;
            }

            // first allocation
            if (ia == null)
            {
                grow(0);
            }

            // find the first empty slot after the last filled one
            int index = findLastEmpty();

            // didnt find one?
            if (index == -1)
            {
                // No trailing null exists, so add 5 slots and search again.
                grow(0);
                int nuIndex = this.findLastEmpty();
                if (nuIndex < 0)
                {
                    return false;
                } else
                {
                    ia[nuIndex] = nuValue;
                    return true;
                }
            }
            // found one
            else
            {
                ia[index] = nuValue;
                return true;
            }
        }

        /**
         * Also overwrites "" slots, which add() treats as occupied. Null is accepted and stored.
         */
        public boolean addToEmptyOrBlankSlot(String nuValue)
        {

            // dont use grow to add the first elem
            // kind of a hack, but it begins and populates
            // ia for the first time around
            if (ia == null)
            {
                ia = new String[5];
            }

            if (ia.length <= countNonNull())
            {
                grow(0);
            }

            // find the first empty slot and set it
            int index = findFirstEmptyOrBlank();
            if (index == -1)
            {
                return false;
            } else
            {
                ia[index] = nuValue;
                return true;
            }
        }

        /**
         * The result is sized exactly to the old non-null count plus bfr.length, leaving no spare
         * slots, so the next add() grows. Nulls already in ia are dropped, but nulls inside bfr
         * are kept. An empty or null bfr returns false and leaves the list as it was.
         */
        public boolean addAll(String[] bfr)
        {
            if (bfr == null)
            {
                return false;
            }
            int typ = 0;
            if (ia != null)
            {
                typ = this.countNonNull();
            }

            if (bfr.length == 0)
            {
                return false;
            }

            String[] newBfr = new String[typ + bfr.length];
            int nix = 0;
            if (ia != null)
            {
                for (int i = 0; i < ia.length; i++)
                {
                    if (ia[i] != null)
                    {
                        newBfr[nix] = ia[i];
                        nix++;
                    }
                }
            }

            // add the new contents
            for (int i = 0; i < bfr.length; i++)
            {
                newBfr[nix] = bfr[i];
                nix++;
            }

            // adopt and rock on
            ia = newBfr;
            return true;
        }

        /**
         * Grows to exactly index+1 when needed. Null gaps before the index become "", so they
         * count as items and add() will not fill them. A null value or negative index changes
         * nothing.
         */
        public void setAt(int index, String value)
        {
            if (value == null)
                return;
            if (index < 0)
                return;

            // guard for first run
            if (ia == null)
            {
                grow(index + 1);
            }
            // grow the array
            else if (ia.length <= index)
            {
                grow(index + 1);
            }

            // fill the gaps before the index with blanks
            for (int i = 0; i < index; i++)
            {
                if (ia[i] == null)
                {
                    ia[i] = "";
                }
            }
            ia[index] = value;
        }

        /**
         * Adopts the caller's array itself, so later changes on either side are seen by both.
         */
        public void setAll(String[] bfr)
        {
            ia = bfr;
        }

        // return the item at the index
        public String get(int index)
        {
            if (ia == null)
            {
                return null;
            }
            if (index >= ia.length)
            {
                return null;
            }
            return ia[index];
        }

        /**
         * Same counting as getIndexFromEnd, but returns the item instead of its position.
         */
        public String getFromEnd(int index)
        {
            if (ia == null)
            {
                return null;
            }
            int i = ia.length - 1;
            int counter = 0;
            for (; i >= 0; i--)
            {
                if (ia[i] != null)
                {
                    if (counter == index)
                    {
                        return ia[i];
                    } else
                    {
                        counter++;
                    }
                }
            }

            return null;
        }

        /**
         * Items become "" rather than null so their slots stay taken; capacity is unchanged.
         */
        public void blankAll()
        {
            if (ia != null)
            {
                for (int i = 0; i < ia.length; i++)
                {
                    if (ia[i] != null && ia[i].length() > 0)
                    {
                        ia[i] = "";
                    }
                }
            }
        }

        /**
         * Unlike blankAll, this frees every slot for add() while keeping the capacity.
         */
        public void nullAll()
        {
            if (ia != null)
            {
                for (int i = 0; i < ia.length; i++)
                {
                    if (ia[i] != null)
                    {
                        ia[i] = null;
                    }
                }
            }

        }

        /**
         * Only strings of 4 or more chars that hold a '\n' are split; anything else gives null, so
         * "a\nb" stays one item. Example: "ab\ncd\n" has 2 newlines, giving 3 lines {"ab", "cd",
         * ""}, and a trailing newline always yields a last blank line. A '\r' is kept as part of
         * its line.
         */
        public String[] splitByNewline(String str)
        {
            final char delim = '\n';

            if (str == null)
            {
                return null;
            }
            if (str.length() < 4)
            {
                return null;
            }

            int lines = 0;
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                if (c == delim)
                {
                    lines++;
                }
            }

            if (lines == 0)
            {
                return null;
            }
            lines++; // to make the catchall last line
            String[] retval = new String[lines];

            // start with empty lines
            for (int i = 0; i < lines; i++)
            {
                retval[i] = "";
            }

            // walk thru the string converting into a string vector
            int idx = 0;
            for (int i = 0; i < str.length(); i++)
            {
                char c = str.charAt(i);
                if (c == delim)
                {
                    idx++;
                } else
                {
                    retval[idx] += str.charAt(i);
                }
            }
            return retval;
        }

        /**
         * An empty list gives null here, not an empty StringList.
         */
        public StringList copy()
        {

            if (ia == null)
            {
                return null;
            }
            if (ia.length < 1)
            {
                return null;
            }

            String[] nu = cloneStringArray(ia);
            return new StringList(nu);

        }
    }

    public static class CharList
    {
        private ItemList<Character> chars = new ItemList<>();

        public void append(Character c)
        {
            ItemList<Character> list = chars;
            if (list != null)
            {
                list.append(c);
            }
        }

        public void append(String str)
        {
            if (str == null)
            {
                return;
            }
            if (chars != null)
            {
                int length = str.length();
                for (int i = 0; i < length; i++)
                {
                    chars.append(str.charAt(i));
                }
            }
        }

        public Character next()
        {
            ItemList<Character> list = chars;
            if (list == null)
            {
                return null;
            }
            return list.next();
        }

        public Character nextFromEnd()
        {
            ItemList<Character> list = chars;
            if (list == null)
            {
                return null;
            }
            return list.nextFromEnd();
        }

        public void reset()
        {
            ItemList<Character> list = chars;
            if (list != null)
            {
                list.reset();
            }
        }

        // all characters from the start
        public String getString()
        {
            ItemList<Character> list = chars;
            if (list == null)
            {
                return null;
            }
            list.reset();
            StringBuilder builder = new StringBuilder();
            while (chars.hasNext())
            {
                builder.append(chars.next());
            }
            return builder.toString();
        }

        // characters from the current position on
        public String getRemainingString()
        {
            if (chars == null)
            {
                return null;
            }
            StringBuilder builder = new StringBuilder();
            while (chars.hasNext())
            {
                builder.append(chars.next());
            }
            return builder.toString();
        }

        public int size()
        {
            ItemList<Character> list = chars;
            if (list == null)
            {
                return 0;
            }
            return list.size();
        }

        public void clear()
        {
            ItemList<Character> list = chars;
            if (list != null)
            {
                list.clear();
            }
        }

        /**
         * After release every method is a no-op or returns null or 0, because chars is never
         * recreated.
         */
        public void release()
        {
            ItemList<Character> list = chars;
            if (list != null)
            {
                list.nullAll();
                chars = null;
            }
        }
    }
}

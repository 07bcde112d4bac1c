package com.jalbevex.anycalc;
import java.io.InputStream;

/**
 * 全局依赖, 共享工具
 */
public class AppUtils {
	
	
	/**
	 * 一个节点
	 */
	public static class TreeNode {
		
		public TreeNode parent; //指向父节点
		
		public int  index = -1; //节点在整棵树中的先序编号
		public ArgList<TreeNode> children; //指向子节点集合
		
		public TextBuffer text; //文本
		
		public boolean expanded; //是否已展开过
		public boolean flagged; //选中标记
		
		public TreeNode() { }
		
		public TreeNode(String _text) {
			// An empty string leaves text null, and getText then returns null.
			if(isEmpty(_text) == false) text = new TextBuffer(_text);
		}
		
		public void clear() {
			// Unlike detach(), this does not remove the node from its parent's children.
			parent = null; //清除父指针
			if(text != null) {
				text.clear();
				text = null;
			}
			if(children != null) {
				Cursor2 cc = new Cursor2();
				while(true) {
					TreeNode item = children.next(cc);
					if(item == null) break;
					item.clear();
				}
				children.releaseAll();
				children = null;
			}
		}
		
		public void setText(String value) {
			if(isEmpty(value)) return;
			if(text == null) text = new TextBuffer();
			text.setText(value);
		}
		
		public void appendText(String value) {
			if(isEmpty(value)) return;
			if(text == null) text = new TextBuffer();
			text.append(value);
		}
		
		public void insertText(String value, int pos) {
			if(isEmpty(value)) return;
			if(text == null) text = new TextBuffer();
			text.insert(value, pos);
		}
		
		public String getText() {
			if(text != null) return text.getText();
			return null;
		}
		
		public TreeNode addChild(String value) {
			// An empty value adds no child and returns null.
			if(isEmpty(value)) return null;
			TreeNode child = new TreeNode(value);
			if(children == null) children = new ArgList<TreeNode>();
			if(children.add(child)) child.parent = this;
			return child;
		}
		
		
		/**
		 * <br>从当前节点往root方向, 收集路径上的各节点
		 * <br>第一个是当前节点, root节点本身不收入
		 */
		public ArgList<TreeNode> collectPath(ArgList<TreeNode> list) {
			// The root has no parent, so it is never added and the recursion stops there.
			if(parent != null) {
				if(list == null) list = new ArgList<TreeNode>();
				list.addUnique(this);
				list = parent.collectPath(list); //向上递归
			}
			return list;
		}
		
		
		/**
		 * 返回实际的root节点
		 */
		public TreeNode getRoot() {
			if(parent != null) return parent.getRoot();
			return this;
		}
		
		
		
		/**
		 * Returns the next free pre-order number. A leaf numbered 3 returns 4; a node numbered 0
		 * with two leaf children gives them 1 and 2 and returns 3.
		 */
		private int assignIndices(int startIndex) {
			final int lastIndex = startIndex + 1; //新的递增
			index = startIndex; //当前编号
			//递归编号各级子节点
			if(children != null) {
				startIndex = lastIndex;
				
				Cursor2 cc = new Cursor2();
				while(true) {
					TreeNode child = children.next(cc);
					// After the last child, startIndex already holds the number following the
					// whole subtree.
					if(child == null) return startIndex;
					startIndex = child.assignIndices(startIndex);
				}
			}
			
			return lastIndex;
		}
		
		
		/**
		 * <br>从root起递归更新每个节点的index
		 */
		public void reindex() {
			TreeNode root = getRoot();
			if(root != null) root.assignIndices(0);
		}
		
		
		/**
		 * <br>从当前节点向下递归查找target, 累计经过的已展开范围内的节点数
		 * <br>最初调用该方法时, desc可为null
		 */
		private SearchResult findDepthOf(TreeNode target, SearchResult desc) {
			if(desc == null) desc = new SearchResult();
			if(this == target) {
				desc.done = true;
				return desc;
			}
			desc.depth++;
			
			// Collapsed subtrees are skipped, so positions count only visible nodes.
			if(children != null && expanded) {
				Cursor2 cc = new Cursor2();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) return desc;
					desc = child.findDepthOf(target, desc);
					if(desc.done) break;
				}
			}
			
			return desc;
		}
		
		
		/**
		 * 返回当前节点在从root起已展开范围内的顺序位置
		 */
		public int getDepth() {
			TreeNode root = getRoot();
			// The root is marked expanded so the walk always descends at least one level from it.
			root.expanded = true;
			SearchResult descriptor = root.findDepthOf(this, null);
			// The root itself is counted once, so this subtracts it. The root and its first child
			// both give 0, and a second child that follows a leaf first child gives 1.
			if(descriptor.depth > 0) return descriptor.depth - 1;
			return descriptor.depth;
		}
		
		
		
		/**
		 * Counting starts at 0 on the node this is called on and follows only expanded children.
		 */
		private SearchResult findAtDepth(final int layer, SearchResult desc) {
			if(layer == desc.depth) {
				desc.found = this;
				desc.done = true;
				return desc;
			}
			desc.depth++;
			
			if(children != null && expanded) {
				Cursor2 cc = new Cursor2();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) return desc;
					desc = child.findAtDepth(layer, desc);
					if(desc.done) break;
				}
			}
			
			return desc;
		}
		
		/**
		 * 自顶向下遍历游标, 按文本节点的绝对深度返回节点
		 */
		public TreeNode getAtDepth(int depth) {
			// The result object is never null here; found stays null when fewer nodes are visible
			// than depth.
			SearchResult run = findAtDepth(depth, new SearchResult());
			if(run != null)
				return (TreeNode) run.found;
			return null;
		}
		
		
		
		/**
		 * 从调用点递归, 清除指定节点
		 */
		private void clearRecursive() {
			if(text != null) {
				text.clear();
				text = null;
			}
			
			if(children != null) {
				Cursor2 cc = new Cursor2();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) break;
					child.clearRecursive();
				}
				children.releaseAll();
				children = null;
			}
		}
		
		
		
		/**
		 * 从父节点下分离
		 */
		public boolean detach() {
			boolean detached = false;
			if(parent != null && parent.children != null) {
				parent.children.remove(this);
				// Returns true only when this was the parent's last child and the parent's list
				// was dropped.
				if(parent.children.size() <= 0) {
					parent.children = null;
					detached = true;
				}
			}
			// Unlike clear(), clearRecursive leaves parent pointers in place.
			clearRecursive();
			return detached;
		}
		
		
		
		
		/**
		 * Unlike findAtDepth, this ignores expanded and counts every node in pre-order. Called on
		 * the root, sequence matches the index set by reindex.
		 */
		private SearchResult findDescendant(int sequence, SearchResult desc) {
			if(desc == null) desc = new SearchResult();
			if(sequence == desc.depth) {
				desc.found = this;
				return desc;
			}
			desc.depth++;
			
			if(children != null) {
				Cursor2 cc = new Cursor2();
				while(true) {
					TreeNode child = children.next(cc);
					if(child == null) return desc;
					desc = child.findDescendant(sequence, desc);
					if(desc.found != null) break;
				}
			}
			
			return desc;
		}
		
		/**
		 * 获取扁平排序的第几个节点
		 */
		public TreeNode getDescendant(int sequence) {
			SearchResult sr = findDescendant(sequence, null);
			if(sr != null) return (TreeNode) sr.found;
			return null;
		}
		
	
		public StringBuilder dump(StringBuilder builder, int indent, boolean blind) {
			if(builder == null) builder = new StringBuilder();
			builder.append('\n');
			if(parent != null) {
				// The indent grows by one space per level; the root line gets no prefix.
				for(int n=0; n < indent; n++) builder.append(' ');
				builder.append("L ");
			}
			
			String text = this.getText();
			if(isSignMarker(text)) text = invertSignMarker(text);
			if(notEmpty(text)) {
				if(blind) {
					// Under blind, this marker check runs on the already inverted text.
					if(isSignMarker(text)) text = "[-] #BLIND#";
					else text = "#BLIND#";
				}
				builder.append(text);
			}
			if(children != null) {
				indent++;
				Cursor2 cc = new Cursor2();
				while(true) {
					TreeNode node = children.next(cc);
					if(node == null) break;
					builder = node.dump(builder, indent, blind);
				}
			}
			
			return builder;
		}
		
	}
	

	
	/**
	 * 树状节点扁平搜索结果记录
	 */
	public static class SearchResult {
		Object  found; //指向结果节点
		int  depth; //搜索到的节点顺序或绝对深度
		boolean  done; //向上返回中止下行递归
	}

	
	/**
	 * 文本缓冲
	 */
	public static class TextBuffer {
		
		private StringBuilder buffer;
		
		public TextBuffer() { }
		
		public TextBuffer(String value) {
			if(isEmpty(value) == false) setText(value);
		}
		
		
		public void clear() {
			//清空容器内数据后删除对container的引用
			if(buffer == null) return;
			int len = buffer.length();
			if(len > 0) buffer.delete(0, len);
			buffer = null;
		}
		
		public void setText(String value) {
			if(isEmpty(value)) return;
			if(buffer == null) buffer = new StringBuilder();
			int len = buffer.length();
			if(len > 0) buffer.delete(0, len);
			buffer.append(value);
		}
		
		public void append(String value) {
			if(isEmpty(value)) return;
			if(buffer == null) buffer = new StringBuilder();
			buffer.append(value);
		}
		
		
		/**
		 * @param pos <br>插入点的字符位置索引, 0基
		 */
		public void insert(String value, int pos) {
			try {
				if(isEmpty(value)) return;
				if(buffer == null) buffer = new StringBuilder();
				else {
					// On an existing buffer, a pos at or past the length is ignored, so this
					// cannot append at the end.
					if(pos >= buffer.length()) return;
				}
				// A new buffer is empty, so any pos other than 0 throws here and the exception is
				// only printed.
				buffer.insert(pos, value);
			} catch(Exception ex) { ex.printStackTrace(); }
		}
		
		
		public String getText() {
			if(buffer != null) return buffer.toString();
			return null;
		}
		
	}
	
	
	/**
	 * <p>SlotItem的槽位容器, 可按槽位顺序迭代
	 */
	public static class SlotList {
		
		public CalcWidgets.SlotItem[] slots;
		int cursor = 0;
		
		
		public void clear() {
			if(slots != null) {
				for(int n=0; n < slots.length; n++)
					if(slots[n] != null) slots[n].release();
				slots = null;
				cursor = 0;
			}
		}
		
		
		public void releaseAll() {
			if(slots != null) {
				for(int n=0; n < slots.length; n++)
					if(slots[n] != null) slots[n] = null;
				slots = null;
				cursor = 0;
			}
		}
		
		
		public boolean isOutOfRange(int index) {
			// slots must be non-null here.
			if(index >= slots.length) return true;
			if(index < 0) return true;
			return false;
		}
		
		
		/**
		 * @param morInc <br>指定一次性增加空间大小, 0则按默认增量
		 */
		private void grow(int morInc) {
			final int delta = 10;
			CalcWidgets.SlotItem[] tmp = null;
			if(slots != null) tmp = slots;
			int inc = morInc == 0 ? delta : morInc;
			slots = new CalcWidgets.SlotItem[tmp != null ? tmp.length + inc : inc];
			if(tmp != null) {
				int n;
				for(n=0; n < tmp.length; n++) slots[n] = tmp[n];
			}
		}
		
		
		/**
		 * 
		 * 将item填充到一个空位--若无则扩展空间,且没有重复检查
		 */
		public boolean add(CalcWidgets.SlotItem item) {
			if(item == null) return false;
			int n;
			if(slots == null)  grow(0);
			for(n=0; n < slots.length; n++) {
				if(slots[n] == null) {
					slots[n] = item;
					return true;
				}
			}
			// Here n equals the old length. grow keeps old items at the same indices, so slots[n]
			// is the first new slot: ten full slots become 20 and the item goes to index 10.
			grow(0);
			slots[n] = item;
			return true;
		}
		
		/**
		 * 有重复检查的添加, 返回结果说明
		 */
		public String addUnique(CalcWidgets.SlotItem item) {
			if(item == null) return "null";
			int n;
			if(slots == null) grow(0);
			for(n=0; n < slots.length; n++) {
				if(slots[n] == item) return "dupl";
			}
			if(add(item)) return "_Ok";
			return "FALSE";
		}
		
		
		public boolean setIfAbsent(CalcWidgets.SlotItem item, int where) {
			if(item == null) return false;
			
			if(slots == null) grow(0);
			else {
				// One grow(0) adds only 10 slots, so where must stay below the old length plus 10.
				if(slots.length <= where) grow(0);
			}
			
			// Returns true even when the slot was taken and left unchanged.
			if(slots[where] == null)
				slots[where] = item;
			return true;
		}
		
		
		/**
		 * 在指定位置放入item, 覆盖原有项
		 */
		public boolean set(int index, CalcWidgets.SlotItem item) {
			if(item == null) return false;
			
			if(slots == null) grow(0);
			else {
				// One grow(0) adds only 10 slots, so index must stay below the old length plus 10.
				if(slots.length <= index) grow(0);
			}
			
			slots[index] = item;
			return true;
		}
		
		
		/**
		 * 
		 * <br>返回槽位中指定项; 出错返回null
		 */
		public CalcWidgets.SlotItem get(int index) {
			if(slots == null) return null;
			if(isOutOfRange(index)) return null;
			return slots[index];
		}
		
		
		
		public void resetCursor() {
			cursor = 0;
		}
		
		/**
		 * <br>从游标处依照"槽位序号"从小到大的顺序返回下一个非null项; 无则返回null
		 */
		public CalcWidgets.SlotItem next() {
			if(slots == null) return null;
			int index = cursor;
			while(true) {
				if(index >= slots.length) break;
				if(slots[index] != null) {
					// The cursor moves one past the returned slot, so the next call starts after
					// it.
					cursor = ++index;
					return slots[cursor-1]; //-1 因为cursor自增了
				}
				index++;
			}
			return null;
		}
		
		
		public boolean removeAt(int index) {
			if(isOutOfRange(index)) return false;
			slots[index] = null;
			return true;
		}
		
		public boolean remove(CalcWidgets.SlotItem item) {
			if(slots == null) return false;
			for(int n=0; n < slots.length; n++) {
				if(slots[n] == item) {
					slots[n] = null;
					return true;
				}
			}
			return false;
		}
		
		
		/**
		 * 统计出有效数据项的数量
		 */
		public int countItems() {
			int n, cc=0;
			if(slots == null) return 0;
			for(n=0; n < slots.length; n++) {
				if(slots[n] != null) cc++;
			}
			return cc;
		}
		
		
		/**
		 * 同countItems()
		 */
		public int size() {
			return countItems();
		}
		
		/**
		 * 压实中间稀疏的空隙
		 */
		public void compact() {
			if(slots == null) return;
			// Each empty slot pulls forward the next later item, which keeps the order: [A, null,
			// B, null, C] becomes [A, B, C, null, null].
			for(int n=0; n < slots.length; n++) {
				if(slots[n] == null) {
					//非null项向前推进到空槽
					for(int m=n+1; m < slots.length; m++) {
						if(slots[m] != null) {
							slots[n] = slots[m];
							slots[m] = null;
							break;
						}
					}
				}
			}
		}
		
		
		/**
		 * 整合append
		 */
		public void addAll(SlotList another) {
			if(another == null) return;
			final int delta = another.size();
			if(slots == null) grow(delta);
			int vacated = slots.length - size();
			// This ensures the free slots can hold all of another's items.
			if(delta > vacated) grow(delta - vacated);
			compact(); //补齐可能出现的空隙, 使fills定位到尾部
			// another's cursor is reset, so a previous iteration on it is lost.
			another.resetCursor();
			while(true) {
				CalcWidgets.SlotItem item = another.next();
				if(item == null) break;
				add(item);
			}
		}
		
	}
	
	
	public static class ResourceInfo {
		public String title;
		public String fileName;
		public InputStream input;
	}
	
	
	/**
	 * 用于ArgList遍历的游标
	 */
	public static class Cursor2 {
		int  position =0; //在arglist中的顺序索引, 0基
	}



}
